package IxvoVan.Core;

/**
 * A tip of the tree topology, which carries a taxon name. Each new tip
 * is named "Taxon" followed by the next value of the counter nameCnt.
 */
public class Tip extends TreeNode
{
   public static int nameCnt = 0;
   private String name;

   public Tip()
   {
      // Pre-increment, so the first tip is Taxon1 and nameCnt counts the tips made.
      name = "Taxon" + (++nameCnt);
   }

   public String getName()
   {
      return (name);
   }

   public void setName(String name)
   {
      this.name = name;
   }
}

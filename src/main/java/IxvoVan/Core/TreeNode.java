package IxvoVan.Core;

import java.io.Serializable;

/**
 * A node of the tree topology. Each new node takes its id from the
 * counter num.
 */
public class TreeNode implements Serializable
{
   public static int num = 0;
   public static int signalNode = -1;
   private int id;

   public TreeNode()
   {
      // Post-increment: the first node gets id 0, and num is the next id.
      id = num++;
   }

   public int getId()
   {
      return (id);
   }
}

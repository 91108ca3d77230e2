package IxvoVan.Core;

import java.io.Serializable;

/**
 * A branch of the tree topology, which joins two nodes. Each new branch
 * takes its id from the counter num. Its length is negative while the
 * user has assigned none.
 */
public class Branch implements Serializable
{
   /**
    * Shared by every branch ever made, so ids stay unique only while nothing sets num back.
    */
   public static int num = 0;
   private int id;
   private TreeNode node1;
   private TreeNode node2;
   /**
    * Any negative value means unassigned: the Newick output and the digit count both skip it.
    */
   private double userAssignedLength = -1.0;

   public Branch(TreeNode node1, TreeNode node2)
   {
      id = num++;
      this.node1 = node1;
      this.node2 = node2;
   }

   public int getId()
   {
      return (id);
   }

   public TreeNode getNode1()
   {
      return (node1);
   }

   public TreeNode getNode2()
   {
      return (node2);
   }

   public double getUserAssignedLength()
   {
      return (userAssignedLength);
   }

   public void setUserAssignedLength(double userAssignedLength)
   {
      this.userAssignedLength = userAssignedLength;
   }
}

package IxvoVan.Core;

import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;
import IxvoVan.Utils.NumberUtility;

import java.util.Vector;

/**
 * The nodes and branches of the tree found in the image, and their
 * Newick expression.
 */
public class TreeTopology
{
   private Wizard wizard;
   private ImagePanel imagePanel;
   private Vector<TreeNode> nodes = new Vector<TreeNode>();
   private Vector<Branch> branches = new Vector<Branch>();

   public TreeTopology(Wizard wizard, ImagePanel imagePanel)
   {
      this.wizard = wizard;
      this.imagePanel = imagePanel;
   }

   public Vector<TreeNode> getNodes()
   {
      return (nodes);
   }

   public void setNodes(Vector<TreeNode> nodes)
   {
      this.nodes = nodes;
   }

   public Vector<Branch> getBranches()
   {
      return (branches);
   }

   public void setBranches(Vector<Branch> branches)
   {
      this.branches = branches;
   }

   /**
    * Returns the branch with the given id, or null if there is none.
    */
   public Branch getBranch(int id)
   {
      for (Branch branch : branches)
      {
         if (branch.getId() == id)
            return (branch);
      }
      return (null);
   }

   public boolean findNode(int id)
   {
      for (TreeNode node : nodes)
      {
         if (node.getId() == id)
            return (true);
      }
      return (false);
   }

   /**
    * An id matching no Tip, such as an inner node, changes nothing.
    */
   public void setTaxonName(int nodeId, String name)
   {
      for (TreeNode node : nodes)
      {
         if (node.getId() == nodeId && node instanceof Tip)
            ((Tip) node).setName(name);
      }
   }

   /**
    * Returns the Newick expression of the topology, rooted at the reference
    * node if it exists, else at the first node.
    */
   public String transformIntoNewickExpression()
   {
      // An empty topology gives an empty string, without the closing semicolon.
      if (nodes.isEmpty())
         return ("");
      TreeNode root = nodes.firstElement();
      // The last match wins, and a reference id that matches no node, such as -1, roots the tree
      // at the first node.
      for (TreeNode node : nodes)
      {
         if (node.getId() == wizard.referenceNodeId)
            root = node;
      }
      return (this.transformIntoNewickExpression(root, null) + ";");
   }

   /**
    * Writes the subtree below node, reached through the branch parent.
    */
   private String transformIntoNewickExpression(TreeNode node, Branch parent)
   {
      StringBuilder expression = new StringBuilder();
      // Branches are undirected, and only the one it came by is skipped, so they must form a tree;
      // a cycle would recurse without end.
      for (Branch branch : branches)
      {
         if (branch == parent
             || (branch.getNode1() != node && branch.getNode2() != node))
            continue;
         TreeNode child = (branch.getNode1() == node) ? branch.getNode2()
                                                      : branch.getNode1();
         // The first child opens the parenthesis and later ones add commas; closing only when a
         // child was written leaves a leaf as its bare name.
         expression.append(expression.length() == 0 ? "(" : ",");
         expression.append(this.transformIntoNewickExpression(child, branch));
         // The length follows the child subtree, e.g. A with 0.5 and two digits gives A:0.50.
         if (branch.getUserAssignedLength() >= 0)
            expression.append(":").append(
               NumberUtility.format(branch.getUserAssignedLength()));
      }
      if (expression.length() > 0)
         expression.append(")");
      // The name goes after the closing parenthesis, so a Tip B used as root gives
      // ((X:2.00):1.25)B.
      if (node instanceof Tip)
         expression.append(((Tip) node).getName());
      return (expression.toString());
   }

   public void redisplayNewickExpression()
   {
      imagePanel.updateResultFrame();
   }
}

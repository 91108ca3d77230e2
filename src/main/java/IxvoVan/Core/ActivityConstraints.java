/*
 * Decides whether a user activity, given as an integer code, may run now. It reads the image
 * panel's current selection shape, the tree topology's nodes and branches, the wizard's
 * flooded-pixel count and the panel's motif. getConstrainingActivity maps a few codes to a
 * prerequisite code, and checkConstraint passes that code to activityPerformed. activityPerformed
 * only tests whether the selection is a rectangle. Each call reads the live state of the three
 * objects given to the constructor, so the answer reflects the moment it is asked.
 */
package IxvoVan.Core;

import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The class ActivityConstraints is used to check, whether all prerequisites
 * of a certain activity are fulfilled.
 */
public class ActivityConstraints
{
   /**
    * Stored by reference and queried on each checkConstraint call, so later changes to these
    * objects change the answers.
    */
   private ImagePanel imagePanel;
   private TreeTopology topology;
   private Wizard wizard;

   public ActivityConstraints(ImagePanel imagePanel, TreeTopology topology,
                              Wizard wizard)
   {
      this.imagePanel = imagePanel;
      this.topology = topology;
      this.wizard = wizard;
   }

   /**
    * Returns the activity which is required for the execution of the given
    * activity, or -1 if there is none.
    */
   public int getConstrainingActivity(int activity)
   {
      // Seven codes have a prerequisite: 15 and 39 need 38, 22 needs 14, 26 and 27 need 31, 31
      // needs 22, and 45 needs 44. Every other code, listed or not, gives -1. Chains are not
      // followed, so 26 yields 31, not 22.
      switch (activity)
      {
         case 1:
            return -1;
         case 2:
            return -1;
         case 3:
            return -1;
         case 4:
            return -1;
         case 5:
            return -1;
         case 6:
            return -1;
         case 7:
            return -1;
         case 8:
            return -1;
         case 9:
            return -1;
         case 10:
            return -1;
         case 11:
            return -1;
         case 12:
            return -1;
         case 13:
            return -1;
         case 14:
            return -1;
         case 15:
            return 38;
         case 16:
            return -1;
         case 17:
            return -1;
         case 18:
            return -1;
         case 19:
            return -1;
         case 20:
            return -1;
         case 22:
            return 14;
         case 23:
            return -1;
         case 24:
            return -1;
         case 26:
            return 31;
         case 27:
            return 31;
         case 28:
            return -1;
         case 29:
            return -1;
         case 30:
            return -1;
         case 31:
            return 22;
         case 32:
            return -1;
         case 33:
            return -1;
         case 34:
            return -1;
         case 35:
            return -1;
         case 36:
            return -1;
         case 37:
            return -1;
         case 38:
            return -1;
         case 39:
            return 38;
         case 40:
            return -1;
         case 41:
            return -1;
         case 42:
            return -1;
         case 43:
            return -1;
         case 44:
            return -1;
         case 45:
            return 44;
         case 55:
            return -1;
         default:
            return -1;
      }
   }

   /**
    * Checks, whether all prerequisites needed for the execution of the given
    * activity are fulfilled. Cases without a return fall through to the
    * checks of the following cases.
    */
   public boolean checkConstraint(int activity)
   {
      // Read once and shared by all shape checks below; it may be null, which each check handles
      // by a null test or instanceof.
      Shape selection = imagePanel.getCurrentSelection();
      switch (activity)
      {
         case 1:
            return (true);
         case 2:
            return (true);
         case 3:
            return (true);
         case 4:
            return (true);
         case 13:
            // A failed check does not return false; control falls into the next case's check. From
            // 13 down to 45, any later check that passes also makes the result true. For example,
            // activity 13 with no selection still returns true when the topology's node list is
            // non-null.
            if (selection != null && selection instanceof Rectangle2D)
               return (true);
         case 23:
            if (topology.getNodes() != null || topology.getBranches() != null)
               return (true);
         case 24:
            if (topology.getNodes().size() >= 2)
               return (true);
         case 26:
            if (wizard.floodedPixels > 0)
               return (true);
         case 28:
            // Both activityPerformed calls test only the selection's shape, so this needs more
            // than one node plus a rectangular selection.
            if (topology.getNodes().size() > 1 &&
                (this.activityPerformed(14, selection)
                || this.activityPerformed(15, selection)))
               return (true);
         case 35:
            if (selection != null && selection instanceof Line2D)
               return (true);
         case 7:
            if (selection != null && selection instanceof Rectangle2D)
               return (true);
         case 44:
            if (selection != null && selection instanceof Rectangle2D)
               return (true);
         case 8:
            if (selection != null && selection instanceof Rectangle2D)
               return (true);
         case 32:
            if (topology.getBranches().size() > 0)
               return (true);
         case 33:
            if (topology.getNodes().size() > 0)
               return (true);
         case 34:
            if (topology.getNodes().size() > 0)
               return (true);   
         case 45:
            if (imagePanel.getMotif() != null)
               return (true);   
         case 5:
         case 6:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 22:
         case 27:
         case 31:
         case 36:
         case 37:
         case 38:
         case 39:
         case 41:
         case 42:
         case 43:
            // For codes without a prerequisite, getConstrainingActivity gives -1, yet the outcome
            // still depends only on whether the selection is a Rectangle2D. For example, activity
            // 22 with a rectangle returns true, while with a line it reaches the break.
            if (this.activityPerformed(this.getConstrainingActivity(activity), selection))
               return (true);
            // Ends the fall-through chain, so a code that fails every check from its own case down
            // to here returns false below.
            break;
         // These codes, like 1 to 4 above, are allowed whatever the selection or topology.
         case 9:
            return (true);
         case 10:
            return (true);
         case 11:
            return (true);
         case 12:
            return (true);
         case 21:
            return (true);
         case 29:
            return (true);
         case 30:
            return (true);
         case 40:
            return (true);
         case 55:
            return (true);
         // Unlisted codes, such as 25 or 46, are always refused.
         default:
            break;
      }
      return (false);
   }

   // Only checks for a rectangular selection; the activity is not inspected.
   private boolean activityPerformed(int activity, Shape selection)
   {
      // A null selection fails instanceof and yields false; the activity argument plays no part in
      // the result.
      if (selection instanceof Rectangle2D)
         return (true);
      return (false);
   }
}

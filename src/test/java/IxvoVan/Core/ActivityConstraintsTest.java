/*
 * Checks that checkConstraint follows the kind of the current selection. A rectangle allows 7, a
 * line allows 35 but not 7, and no selection forbids 24. It also checks that
 * getConstrainingActivity maps 45 to 44 and gives -1 for 1.
 */
package IxvoVan.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;

import java.awt.Rectangle;
import java.awt.geom.Line2D;

import org.junit.Test;

public class ActivityConstraintsTest
{
   /**
    * JUnit makes a new instance for each test method, so these objects start fresh every time.
    */
   private Wizard wizard = new Wizard();
   private ImagePanel imagePanel = new ImagePanel();
   private TreeTopology topology = new TreeTopology(wizard, imagePanel);
   private ActivityConstraints constraints =
      new ActivityConstraints(imagePanel, topology, wizard);

   @Test
   public void checkConstraintFollowsTheSelection()
   {
      imagePanel.setCurrentSelection(new Rectangle(1, 1, 5, 5));
      assertTrue(constraints.checkConstraint(7));
      imagePanel.setCurrentSelection(new Line2D.Double(0, 0, 5, 5));
      assertTrue(constraints.checkConstraint(35));
      assertFalse(constraints.checkConstraint(7));
      imagePanel.setCurrentSelection(null);
      assertFalse(constraints.checkConstraint(24));
   }

   @Test
   public void getConstrainingActivity()
   {
      assertEquals(44, constraints.getConstrainingActivity(45));
      assertEquals(-1, constraints.getConstrainingActivity(1));
   }
}

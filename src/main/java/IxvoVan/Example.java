/*
 * Runs the core on an image file named on the command line. It wires the wizard, image panel,
 * topology, actions, image buffer, image operations and activity protocol into one another. It
 * then records an erase of the selection and writes the erased image, and builds a two-tip tree. A
 * topology snapshot is recorded before a tip is removed. Both activities are then undone through
 * the Undo action on the Swing event thread, and the restored image is written.
 */
package IxvoVan;

import IxvoVan.Core.ActivityConstraints;
import IxvoVan.Core.ActivityProtocol;
import IxvoVan.Core.Branch;
import IxvoVan.Core.ImageOperations;
import IxvoVan.Core.Tip;
import IxvoVan.Core.TreeNode;
import IxvoVan.Core.TreeTopology;
import IxvoVan.GUI.GUIActions;
import IxvoVan.GUI.ImageBuffer;
import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;
import IxvoVan.Utils.NumberUtility;
import IxvoVan.Utils.Preferences;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Starts the core on a picture: erases a selection, edits a small tree,
 * and undoes both through the Undo action.
 */
public class Example
{
   public static void main(String[] args) throws Exception
   {
      // Five arguments are needed: the image path and then the x, y, width and height of the
      // selection. With fewer, only the usage line is printed.
      if (args.length < 5)
      {
         System.out.println("Usage: java IxvoVan.Example image x y width height");
         return;
      }
      // Built only for its side effects and before the protocol, the same way the tests set up.
      new Preferences();
      Wizard wizard = new Wizard();
      ImagePanel imagePanel = new ImagePanel();
      TreeTopology topology = new TreeTopology(wizard, imagePanel);
      // updateResultFrame reads the panel's topology, so it must be set before any result update,
      // or that call fails on null.
      imagePanel.setTopology(topology);
      GUIActions guiActions = new GUIActions();
      ImageBuffer imageBuffer = new ImageBuffer();
      ImageOperations imageOperations = new ImageOperations(imagePanel);
      ActivityProtocol protocol = new ActivityProtocol(imagePanel, imageBuffer,
                                                       imageOperations, wizard,
                                                       guiActions, topology);
      // The Undo action calls restorePreviousActivity on this protocol, so the protocol has to be
      // set before any undo runs.
      guiActions.setActivityProtocol(protocol);
      ActivityConstraints constraints =
         new ActivityConstraints(imagePanel, topology, wizard);

      BufferedImage image = ImageIO.read(new File(args[0]));
      imagePanel.setCurrentImage(image);
      // The recorded area is trimmed to this rectangle. On a 100 by 80 image, the tests expect
      // (90,70,20,20) to be recorded as (90,70,10,10).
      wizard.wholeImage = new Rectangle(image.getWidth(), image.getHeight());
      Rectangle selection = new Rectangle(Integer.parseInt(args[1]),
                                          Integer.parseInt(args[2]),
                                          Integer.parseInt(args[3]),
                                          Integer.parseInt(args[4]));
      imagePanel.setCurrentSelection(selection);

      // Erase the selection
      System.out.println("Erase allowed: " + constraints.checkConstraint(7));
      // The fill uses the returned, adjusted rectangle and not the raw selection. Recording comes
      // before the fill, the same order the tests use before painting over a recorded area.
      Rectangle2D erased = protocol.recordActivity(7, selection);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fill(erased);
      g.dispose();
      ImageIO.write(image, "PNG", new File("erased.png"));

      // A root with two tips
      TreeNode root = new TreeNode();
      Tip tip1 = new Tip();
      Tip tip2 = new Tip();
      Branch branch1 = new Branch(root, tip1);
      Branch branch2 = new Branch(root, tip2);
      branch1.setUserAssignedLength(0.5);
      branch2.setUserAssignedLength(1.25);
      topology.getNodes().add(root);
      topology.getNodes().add(tip1);
      topology.getNodes().add(tip2);
      topology.getBranches().add(branch1);
      topology.getBranches().add(branch2);
      // Fraction digits come from the assigned lengths: 0.5 needs one digit and 1.25 needs two, so
      // both print with two, as in "(Taxon1:0.50,Taxon2:1.25);" when these are the first tips
      // made.
      NumberUtility.setNumFractionDigits(topology.getBranches());
      imagePanel.updateResultFrame();
      System.out.println("Tree: " + imagePanel.getResultArea().getText());
      // The snapshot is taken and recorded before the removal below, so it holds the three-node
      // tree that Undo should bring back.
      protocol.recordActivity(24, protocol.saveTopologyToMemory());
      topology.getNodes().remove(tip2);
      topology.getBranches().remove(branch2);
      imagePanel.updateResultFrame();
      System.out.println("Tree after removing a tip: "
                         + imagePanel.getResultArea().getText());

      // Undo runs on the event thread, and main waits for it. Activities are undone newest first,
      // so the topology comes back before the erased pixels.
      SwingUtilities.invokeAndWait(new Runnable()
      {
         public void run()
         {
            guiActions.undoAction.actionPerformed(null);
            System.out.println("Tree after Undo: "
                               + imagePanel.getResultArea().getText());
            guiActions.undoAction.actionPerformed(null);
         }
      });
      // ImageOperations writes restored pixels into the panel's current image, which is this same
      // image object, so the file shows the undone erase.
      ImageIO.write(image, "PNG", new File("restored.png"));
      System.out.println("Undo enabled: " + guiActions.undoAction.isEnabled());
      // The tests show purgeData leaves the protocol folder empty.
      protocol.purgeData();
   }
}

/*
 * Runs the activity protocol wired to real panel, buffer, topology and action objects. Each test
 * records activities, changes the image or tree, and undoes through the Undo action on the event
 * thread. It then compares pixels, result text, counters, files in the protocol folder and the
 * enabled state of Undo with what each activity should restore.
 */
package IxvoVan.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import IxvoVan.GUI.GUIActions;
import IxvoVan.GUI.ImageBuffer;
import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;
import IxvoVan.Utils.NumberUtility;
import IxvoVan.Utils.Preferences;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ActivityProtocolTest
{
   private Wizard wizard;
   private ImagePanel imagePanel;
   private TreeTopology topology;
   private GUIActions guiActions;
   private ImageBuffer imageBuffer;
   private ActivityProtocol protocol;
   private BufferedImage image;
   private Tip tipA;
   private Tip tipB;

   /**
    * Wiring follows the same order as the program: topology into the panel, then the protocol into
    * the actions. purgeData clears files from earlier runs, so the file counts checked later see
    * only this test's files.
    */
   @Before
   public void joinTheProgram() throws Exception
   {
      new Preferences();
      wizard = new Wizard();
      imagePanel = new ImagePanel();
      topology = new TreeTopology(wizard, imagePanel);
      imagePanel.setTopology(topology);
      guiActions = new GUIActions();
      imageBuffer = new ImageBuffer();
      ImageOperations imageOperations = new ImageOperations(imagePanel);
      protocol = new ActivityProtocol(imagePanel, imageBuffer, imageOperations,
                                      wizard, guiActions, topology);
      guiActions.setActivityProtocol(protocol);
      protocol.purgeData();

      image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
      // Each pixel is opaque, with red equal to x, green equal to y and blue the low byte of x*y.
      // Any pixel restored to the wrong place changes the array.
      for (int x = 0; x < 100; x++)
         for (int y = 0; y < 80; y++)
            image.setRGB(x, y, 0xff000000 | (x << 16) | (y << 8) | (x * y & 0xff));
      imagePanel.setCurrentImage(image);
      wizard.wholeImage = new Rectangle(0, 0, 100, 80);
   }

   @After
   public void purge()
   {
      protocol.purgeData();
   }

   private void paint(Rectangle rect, Color color)
   {
      Graphics2D g = image.createGraphics();
      g.setColor(color);
      g.fill(rect);
      g.dispose();
   }

   /**
    * The whole image as a row-major ARGB array, compared with Arrays.equals.
    */
   private int[] pixels(BufferedImage img)
   {
      return (img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()));
   }

   /**
    * invokeAndWait returns only after the undo has finished on the event thread.
    */
   private void undo() throws Exception
   {
      SwingUtilities.invokeAndWait(() -> guiActions.undoAction.actionPerformed(null));
   }

   /**
    * The root is the first node and the reference id is -1, so the tree prints as
    * "(A:0.50,B:1.25);". Two digits come from 1.25.
    */
   private void buildTree()
   {
      TreeNode root = new TreeNode();
      tipA = new Tip();
      tipB = new Tip();
      tipA.setName("A");
      tipB.setName("B");
      Branch a = new Branch(root, tipA);
      Branch b = new Branch(root, tipB);
      a.setUserAssignedLength(0.5);
      b.setUserAssignedLength(1.25);
      topology.getNodes().addAll(Arrays.asList(root, tipA, tipB));
      topology.getBranches().addAll(Arrays.asList(a, b));
      NumberUtility.setNumFractionDigits(topology.getBranches());
   }

   @Test
   public void imageUndoRestoresThePixels() throws Exception
   {
      int[] before = pixels(image);
      Rectangle rect = new Rectangle(10, 10, 30, 20);
      protocol.recordActivity(7, rect);
      // Waiting for an empty task on the event thread lets work queued there earlier finish before
      // the file is checked.
      SwingUtilities.invokeAndWait(() -> { });
      File file = new File(Preferences.protocolPath, "0.png");
      assertTrue(file.exists());
      assertTrue(guiActions.undoAction.isEnabled());
      assertFalse(Wizard.undoHistoryEmptyAfterLastSave);

      // Painting over the recorded area means only a real write-back of the saved pixels can pass
      // the comparison.
      paint(rect, Color.RED);
      undo();
      assertTrue(Arrays.equals(before, pixels(image)));
      assertFalse(file.exists());
      assertFalse(guiActions.undoAction.isEnabled());
      assertTrue(Wizard.undoHistoryEmptyAfterLastSave);

      protocol.recordActivity(7, new Rectangle(50, 40, 30, 20));
      protocol.recordActivity(7, new Rectangle(0, 0, 30, 20));
      SwingUtilities.invokeAndWait(() -> { });
      // 0.png is removed before the two undos. Nothing was painted over these two areas, so the
      // pixels are expected to stay equal to the originals.
      file.delete();
      undo();
      undo();
      assertTrue(Arrays.equals(before, pixels(image)));
   }

   @Test
   public void snapshotActivityRestoresTheSnapshot() throws Exception
   {
      int[] before = pixels(image);
      // The snapshot is taken before painting, and undoing activity 16 is expected to bring the
      // image back from it.
      imageBuffer.copyToSnapshot(image);
      Rectangle rect = new Rectangle(0, 0, 50, 50);
      paint(rect, Color.RED);
      protocol.recordActivity(16, rect);
      undo();
      assertTrue(Arrays.equals(before, pixels(image)));
   }

   @Test
   public void recordedRectangleIsWidenedAndTrimmed()
   {
      // A zero width becomes 3 pixels around x: 10 gives x 9, width 3. A zero height works the
      // same way with y: 70 gives y 69. A rectangle past the 100 by 80 image is trimmed.
      assertEquals(new Rectangle(9, 10, 3, 20), protocol.recordActivity(7, new Rectangle(10, 10, 0, 20)));
      assertEquals(new Rectangle(10, 69, 20, 3), protocol.recordActivity(7, new Rectangle(10, 70, 20, 0)));
      assertEquals(new Rectangle(90, 70, 10, 10), protocol.recordActivity(7, new Rectangle(90, 70, 20, 20)));
   }

   @Test
   public void treeEditsAreUndone() throws Exception
   {
      buildTree();
      Branch a = topology.getBranches().firstElement();
      // Each entry carries what undo puts back. 32 holds the branch id and old length, 33 the node
      // id and old name, and 34 the previous reference node id.
      protocol.recordActivity(32, new Vector<Object>(Arrays.asList(a.getId(), 0.5)));
      a.setUserAssignedLength(2.0);
      protocol.recordActivity(33, new Vector<Object>(Arrays.asList(tipA.getId(), "A")));
      topology.setTaxonName(tipA.getId(), "X");
      protocol.recordActivity(34, Integer.valueOf(999));
      wizard.referenceNodeId = tipB.getId();
      protocol.recordActivity(34, Integer.valueOf(tipB.getId()));
      wizard.referenceNodeId = 12345;
      // An unknown activity id is refused. The four undos below empty the history, so it added no
      // entry.
      assertFalse(protocol.recordActivity(99, "x"));

      // Undoing the last 34 makes tipB the reference, so B becomes the root: "((X:2.00):1.25)B;".
      // Two digits stay, because the count was not recomputed.
      undo();
      assertEquals("((X:2.00):1.25)B;", imagePanel.getResultArea().getText());
      undo();
      // Node id 999 is not in the tree, and undoing that entry is expected to leave the reference
      // at -1.
      assertEquals(-1, wizard.referenceNodeId);
      undo();
      assertEquals("(A:2.00,B:1.25);", imagePanel.getResultArea().getText());
      undo();
      assertEquals("(A:0.50,B:1.25);", imagePanel.getResultArea().getText());
      assertFalse(guiActions.undoAction.isEnabled());
   }

   @Test
   public void isInsideChecksTheGivenArea()
   {
      protocol.recordActivity(7, new Rectangle(0, 0, 10, 10));
      // (2,2,3,3) lies within (0,0,10,10). (5,5,10,10) reaches 15, so it is not inside.
      assertTrue(protocol.isInside(7, new Rectangle(2, 2, 3, 3)));
      assertFalse(protocol.isInside(7, new Rectangle(5, 5, 10, 10)));
   }

   @Test
   public void activitiesRecordedWithoutPauseAreUndone() throws Exception
   {
      int[] before = pixels(image);
      SwingUtilities.invokeAndWait(() ->
      {
         Rectangle first = new Rectangle(10, 10, 20, 20);
         Rectangle second = new Rectangle(5, 5, 10, 10);
         protocol.recordActivity(7, first);
         paint(first, Color.RED);
         protocol.recordActivity(7, second);
         paint(second, Color.BLUE);
         // The covered area is the union of both areas, from (5,5) to (30,30), which gives
         // (5,5,25,25).
         assertEquals(new Rectangle(5, 5, 25, 25), protocol.getCoveredArea(7));
      });
      undo();
      undo();
      assertTrue(Arrays.equals(before, pixels(image)));
   }

   @Test
   public void topologySnapshotIsUndone() throws Exception
   {
      buildTree();
      imagePanel.updateResultFrame();
      String expression = imagePanel.getResultArea().getText();
      // Counters are saved before the snapshot. The later new Tip and Branch move them on, and the
      // undo must set them back.
      int nodeNum = TreeNode.num;
      int branchNum = Branch.num;
      int nameCnt = Tip.nameCnt;
      wizard.topologyDeterminationFinished = true;
      protocol.recordActivity(28, protocol.saveTopologyToMemory());
      topology.getNodes().remove(tipB);
      // Removes by index, so branch b goes, not an element equal to 1.
      topology.getBranches().remove(1);
      new Tip();
      new Branch(tipA, tipA);
      imagePanel.updateResultFrame();
      // Only A is left, still printed with two digits.
      assertEquals("(A:0.50);", imagePanel.getResultArea().getText());

      undo();
      assertEquals(3, topology.getNodes().size());
      assertEquals(2, topology.getBranches().size());
      assertEquals(nodeNum, TreeNode.num);
      assertEquals(branchNum, Branch.num);
      assertEquals(nameCnt, Tip.nameCnt);
      assertEquals(expression, imagePanel.getResultArea().getText());
      // Undoing the snapshot is also expected to clear the finished flag set before recording.
      assertFalse(wizard.topologyDeterminationFinished);
   }

   @Test
   public void resetEmptiesAndPurgeDeletes() throws Exception
   {
      protocol.recordActivity(7, new Rectangle(0, 0, 5, 5));
      SwingUtilities.invokeAndWait(() -> { });
      // Reset empties the history and disables Undo but leaves the one undo file, which only
      // purgeData deletes.
      protocol.reset();
      assertTrue(protocol.protocolEmpty());
      assertFalse(guiActions.undoAction.isEnabled());
      assertEquals(1, new File(Preferences.protocolPath).listFiles().length);
      protocol.purgeData();
      assertEquals(0, new File(Preferences.protocolPath).listFiles().length);
   }
}

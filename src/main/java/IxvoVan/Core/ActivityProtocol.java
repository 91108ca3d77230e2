package IxvoVan.Core;

import IxvoVan.GUI.GUIActions;
import IxvoVan.GUI.ImageBuffer;
import IxvoVan.GUI.ImagePanel;
import IxvoVan.GUI.Wizard;
import IxvoVan.Utils.NumberUtility;
import IxvoVan.Utils.Preferences;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Controls, what activities the user has performed, such that a certain
 * user activity can be reversed correctly.
 */
public class ActivityProtocol
{
   private Stack<Activity> protocol;
   private ImagePanel imagePanel;
   private ImageBuffer imageBuffer;
   private ImageOperations imageOperations;
   private Wizard wizard;
   private GUIActions guiActions;
   private TreeTopology topology;
   private BufferedImage portion = null;
   protected String filename;

   public ActivityProtocol(ImagePanel ip, ImageBuffer ib,
                           ImageOperations io, Wizard wiz,
                           GUIActions ga, TreeTopology tt)
   {
      imagePanel = ip;
      imageBuffer = ib;
      imageOperations = io;
      wizard = wiz;
      guiActions = ga;
      topology = tt;
      protocol = new Stack<Activity>();
   }

   /**
    * Returns null when no recorded activity has this id. The union is built on a copy of the
    * first match's rectangle, so the rectangles stored in the activities stay as they are.
    */
   public Rectangle2D getCoveredArea(int id)
   {

      Rectangle2D coveredArea = null;
      Iterator<Activity> it = protocol.iterator();
      while (it.hasNext())
      {
         Activity activity = it.next();
         if (activity.getId() == id)
         {
            if (coveredArea == null)
               coveredArea = activity.getManipulatedArea().getBounds2D();
            else
               coveredArea.add(activity.getManipulatedArea());
         }
      }
      return (coveredArea);
   }

   /**
    * Walks the outline of the given area and checks whether its line-to
    * vertices lie inside the area covered by the activity specified by id.
    */
   public boolean isInside(int id, Rectangle2D area)
   {
      boolean isInside = true;
      Rectangle2D coveredArea = this.getCoveredArea(id);
      // Throws if no activity with this id was recorded, because getCoveredArea then returns null.
      PathIterator it = area.getPathIterator(null);
      for (; it.isDone() == false; it.next())
      {
         float[] coords = new float[2];
         if (it.currentSegment(coords) != PathIterator.SEG_LINETO)
            continue;
         Point2D p = new Point2D.Float(coords[0], coords[1]);
         if (coveredArea.contains(p) == false)
         {
            isInside = false;
            break;
         }
      }
      return (isInside);
   }

   /**
    * Before a manipulating activity is performed, this method enters the
    * activity into the user activity protocol and writes the affected
    * image portion to hard disk. Format: PNG.
    */
   public Rectangle2D recordActivity(int actId, Rectangle rect)
   {
      Rectangle enlargedRect = rect;
      Rectangle trimmedRect = null;
      filename = null;
      // A zero-width or zero-height rectangle is widened to 3 pixels around the line, e.g. x=10,
      // width 0 becomes x=9, width 3, so a one-pixel stroke has a surrounding area to save.
      if (rect.getWidth() == 0)
         enlargedRect = new Rectangle((int) rect.getX() - 1, (int) rect.getY(),
                                      3, (int) rect.getHeight());
      else if (rect.getHeight() == 0)
         enlargedRect = new Rectangle((int) rect.getX(), (int) rect.getY() - 1,
                                      (int) rect.getWidth(), 3);
      Rectangle wholeImage = wizard.wholeImage.getBounds();
      trimmedRect = enlargedRect;
      // Clipped to the image bounds only when it overlaps; a rectangle wholly outside the image is
      // kept unchanged.
      if (wholeImage.intersects(enlargedRect))
         trimmedRect = wholeImage.intersection(enlargedRect);
      guiActions.toggleUndoAction(true);
      // The file name is the stack depth before the push, so names stay unique only while entries
      // are popped in order; a name is reused once its entry has been undone.
      filename = String.valueOf(protocol.size());
      Activity activity = new Activity(actId, trimmedRect, filename);
      protocol.push(activity);

      // These activities take their image portion from the snapshot,
      // all others from the current image.
      if (actId == 2
          || actId == 1
          || actId == 41
          || actId == 3
          || actId == 55
          || actId == 4
          || actId == 14
          || actId == 18
          || actId == 17
          || actId == 16
          || actId == 20
          || actId == 19
          || actId == 38
          || actId == 43
          || actId == 42)
         portion = imageOperations.copySubImage(imageBuffer.copyFromSnapshot(),
                                                trimmedRect);
      else portion = imageOperations.copySubImage(imagePanel.getCurrentImage(),
                                                  trimmedRect);
      
      // Write the current image portion to the undo-file
      final File file = new File(Preferences.protocolPath +
                                 File.separator + filename + ".png");
      final BufferedImage image = portion;
      Thread worker = new Thread()
      {   
         public void run()
         {
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file)))
            {
               ImageIO.write(image, "PNG", os);
            }
            catch (Exception e)
            {
               JOptionPane.showMessageDialog(null, "An error occurred while " +
                                             "writing the image file." +
                                             "\nError: " + e.getMessage());
            }
         }
      };
      // invokeLater runs the thread's run method on the event dispatch thread, not as a separate
      // thread. It writes the file and the image taken above, so a later call before then does
      // not change what it writes.
      SwingUtilities.invokeLater(worker); 
      Wizard.undoHistoryEmptyAfterLastSave = false;
      return (trimmedRect);
   }

   /**
    * Before a non-manipulating activity (e.g. changing the length of a branch
    * or renaming a tip) is performed, this method enters the activity
    * into the user activity protocol without creating or storing any
    * image portion. Returns false if the activity is not on the list of
    * non-manipulating activities.
    */
   public boolean recordActivity(int actId, Object o)
   {
      guiActions.toggleUndoAction(true);
      // Activities 32, 33 and 34 do not clear the saved-state flag, unlike the group below.
      if (actId == 34)
      {
         Activity activity = new Activity(actId, o);
         protocol.push(activity);
         return (true);
      }
      else if (actId == 33)
      {
         Activity activity = new Activity(actId, o);
         protocol.push(activity);
         return (true);
      }
      else if (actId == 32)
      {
         Activity activity = new Activity(actId, o);
         protocol.push(activity);
         return (true);
      }
      else if (actId == 46
               || actId == 52
               || actId == 47
               || actId == 48
               || actId == 56
               || actId == 51
               || actId == 49
               || actId == 24
               || actId == 27
               || actId == 28
               || actId == 50)
      {
         Activity activity = new Activity(actId, o);
         protocol.push(activity);
         Wizard.undoHistoryEmptyAfterLastSave = false;
         return (true);
      }
      else
         return (false);
   }

   /**
    * This method is called when the user wants to reverse the previous
    * action.
    */
   public void restorePreviousActivity()
   {
      if (protocol.empty() != true)
      {
         Activity activity = protocol.pop();
         int id = activity.getId();
         Rectangle2D rect = activity.getManipulatedArea();
         String filename = activity.getFilename();

         // No image portion needs to be copied if it was a non-manipulating activity
         if (id == 34
             || id == 46
             || id == 47
             || id == 52
             || id == 48
             || id == 51
             || id == 49
             || id == 50
             || id == 24
             || id == 27
             || id == 28
             || id == 33
             || id == 32
             || id == 56)
         {
            switch (id)
            {
               case 24:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 27:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 28:
                  this.restoreTopologyFromMemory(activity);
                  wizard.topologyDeterminationFinished = false;
                  break;  
               case 32:
               {
                  // Element 0 holds the branch id and element 1 the previous length; if element 1
                  // is not a Double nothing is restored.
                  Vector<?> v = (Vector<?>) activity.getWrappedObject();
                  int branchId = -1;
                  double branchLength = 0.0;
                  if (v.elementAt(0) instanceof Integer)
                     branchId = (Integer) v.elementAt(0);
                  if (v.elementAt(1) instanceof Double)
                  {
                     branchLength = (Double) v.elementAt(1);
                     topology.getBranch(branchId).setUserAssignedLength(branchLength);
                     NumberUtility.setNumFractionDigits(topology.getBranches());
                     imagePanel.updateResultFrame();    
                  }
                  break;
               }
               case 33:
               {
                  Vector<?> v = (Vector<?>) activity.getWrappedObject();
                  int nodeId = -1;
                  String taxonName = null;
                  if (v.elementAt(0) instanceof Integer)
                     nodeId = (Integer) v.elementAt(0);
                  if (v.elementAt(1) instanceof String)
                  {
                     taxonName = (String) v.elementAt(1);
                     topology.setTaxonName(nodeId, taxonName);
                     imagePanel.updateResultFrame();
                  }
                  break;
               }
               case 34:
               {
                  Integer nodeId = (Integer) activity.getWrappedObject();
                  // If the earlier reference node no longer exists, the reference is cleared to -1
                  // instead of restored.
                  if (topology.findNode(nodeId))
                  {
                     wizard.referenceNodeId = nodeId;
                     topology.redisplayNewickExpression();
                  }
                  else
                  {
                     wizard.referenceNodeId = -1;
                  }
                  break;
               }
               case 46:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 47:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 48:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 49:
                  this.restoreTopologyFromMemory(activity);
                  break;
               case 50:
                  this.restoreTopologyFromMemory(activity);
                  NumberUtility.setNumFractionDigits(topology.getBranches());
                  break;
               case 51:
                  this.restoreTopologyFromMemory(activity);
                  NumberUtility.setNumFractionDigits(topology.getBranches());
                  break;
               case 56:
                  this.restoreTopologyFromMemory(activity);
                  break;
               default:
                  break;
            }
            if (protocol.size() == 0)
               guiActions.toggleUndoAction(false);
         }
         else
         {
            File file = new File(Preferences.protocolPath +
                                 File.separator + filename + ".png");

            try (InputStream is = new BufferedInputStream(new FileInputStream(file)))
            {
               // A failed read leaves portion null, so nothing is pasted at this rectangle.
               portion = ImageIO.read(is);
            }
            catch (IOException io)
            {
               portion = null;
            }
            if (portion != null)
               imageOperations.copyIntoImage(portion, (int) rect.getX(),
                                             (int) rect.getY());
            if (protocol.size() == 0)
               guiActions.toggleUndoAction(false);
            // The file is deleted after use, letting the next recorded activity reuse this
            // stack-depth name.
            file.delete();
         }
         if (this.protocolEmpty())
            Wizard.undoHistoryEmptyAfterLastSave = true;
         else Wizard.undoHistoryEmptyAfterLastSave = false;
      }
      else
      {
         guiActions.toggleUndoAction(true);
         System.out.println("Internal Error: Protocol is empty, but should not.");
      }
   }

   /**
    * Writes the nodes, the branches and the counters of the topology into a
    * stream, which restoreTopologyFromMemory reads in the same order. Its
    * result is recorded before the topology is changed.
    */
   public ByteArrayOutputStream saveTopologyToMemory()
   {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      try
      {
         ObjectOutputStream os = new ObjectOutputStream(b);
         os.writeObject(topology.getNodes());
         os.writeObject(topology.getBranches());
         os.writeObject(TreeNode.num);
         os.writeObject(TreeNode.signalNode);
         os.writeObject(Branch.num);
         os.writeObject(Tip.nameCnt);
         os.close();
      }
      catch (IOException io)
      {
      }
      return (b);
   }

   public void restoreTopologyFromMemory(Activity activity)
   {
      // Checked before the stream is read; the caller has already popped the entry.
      if (protocol.size() == 0)
         guiActions.toggleUndoAction(false);
      ByteArrayOutputStream b = null;
      ObjectInputStream is = null;
      Object wrappedObject = activity.getWrappedObject();
      Object o = null;
      if (wrappedObject instanceof ByteArrayOutputStream)
      {
         b = (ByteArrayOutputStream) wrappedObject;
         ByteArrayInputStream in = new ByteArrayInputStream(b.toByteArray());
         try
         {
            is = new ObjectInputStream(in);
            // Nodes, branches and the static counters follow each other in the stream
            o = is.readObject();
            if (o instanceof Vector<?>)
               topology.setNodes((Vector) o);
            o = is.readObject();
            if (o instanceof Vector<?>)
               topology.setBranches((Vector) o);
            o = is.readObject();
            if (o instanceof Integer)
               TreeNode.num = (Integer) o;
            o = is.readObject();
            if (o instanceof Integer)
               TreeNode.signalNode = (Integer) o;
            o = is.readObject();
            if (o instanceof Integer)
               Branch.num = (Integer) o;
            o = is.readObject();
            if (o instanceof Integer)
               Tip.nameCnt = (Integer) o;
            is.close();
            b.close();
         }
         catch (IOException io)
         {
         }
         catch (ClassNotFoundException e)
         {
         }
      }
      // Runs even if deserialization failed, redisplaying whatever topology is current.
      NumberUtility.setNumFractionDigits(topology.getBranches());
      topology.transformIntoNewickExpression();
      imagePanel.updateResultFrame();
      imagePanel.revalidate();
   }

   public void reset()
   {
      // Only the in-memory stack is replaced; PNG files already written stay on disk until
      // purgeData runs.
      protocol = new Stack<Activity>();
      if (guiActions != null)
         guiActions.toggleUndoAction(false);
   }

   /**
    * Deletes all files in the protocol directory.
    */
   public boolean purgeData()
   {
      if (Preferences.protocolPath != null)
      {
         try
         {
            File[] allFiles = (new File(Preferences.protocolPath)).listFiles();
            // listFiles returns null when the path is not a readable directory; the resulting
            // exception is caught and reported as false.
            for (int i = 0; i < allFiles.length; i++)
            {
               File file = allFiles[i];
               file.delete();
            }
            return (true);
         }
         catch (Exception e)
         {
            System.out.println("Could not delete the protocol files");
            return (false);
         }
      }
      else
         return (true);
   }

   public boolean protocolEmpty()
   {
      if (protocol.empty())
         return (true);
      else
         return (false);
   }
}

package IxvoVan.Core;

import java.awt.geom.Rectangle2D;

/**
 * One entry of the user activity protocol: the id of the activity with
 * either the manipulated image area and the name of its undo-file, or an
 * object that holds what a non-manipulating activity is about to change.
 */
public class Activity
{
   private int id;
   private Rectangle2D manipulatedArea;
   private String filename;
   private Object wrappedObject;

   /**
    * Entry of an activity that changes the image; wrappedObject stays null.
    */
   public Activity(int id, Rectangle2D manipulatedArea, String filename)
   {
      this.id = id;
      this.manipulatedArea = manipulatedArea;
      this.filename = filename;
   }

   /**
    * Entry of an activity that changes no pixels; manipulatedArea and filename stay null.
    */
   public Activity(int id, Object wrappedObject)
   {
      this.id = id;
      this.wrappedObject = wrappedObject;
   }

   public int getId()
   {
      return (id);
   }

   public Rectangle2D getManipulatedArea()
   {
      return (manipulatedArea);
   }

   public String getFilename()
   {
      return (filename);
   }

   public Object getWrappedObject()
   {
      return (wrappedObject);
   }
}

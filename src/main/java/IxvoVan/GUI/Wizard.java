package IxvoVan.GUI;

import java.awt.Rectangle;

/**
 * The state of the work on the current image.
 */
public class Wizard
{
   /**
    * Static, so it is one flag for all wizards, unlike the other fields.
    */
   public static boolean undoHistoryEmptyAfterLastSave = true;
   public Rectangle wholeImage;
   public int floodedPixels;
   public int referenceNodeId = -1;
   public boolean topologyDeterminationFinished;
}

package IxvoVan.GUI;

import java.awt.image.BufferedImage;

/**
 * Keeps a snapshot of the image as it was before a tool began to change it.
 */
public class ImageBuffer
{
   private BufferedImage snapshot;

   public void copyToSnapshot(BufferedImage image)
   {
      // The raster is copied, so later painting on image leaves the snapshot unchanged.
      snapshot = ImageBuffer.copy(image);
   }

   public BufferedImage copyFromSnapshot()
   {
      // Hands out a fresh copy each time, so the same snapshot can be restored again.
      return (ImageBuffer.copy(snapshot));
   }

   private static BufferedImage copy(BufferedImage image)
   {
      return (new BufferedImage(image.getColorModel(), image.copyData(null),
                                image.isAlphaPremultiplied(), null));
   }
}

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
      snapshot = new BufferedImage(image.getColorModel(), image.copyData(null),
                                   image.isAlphaPremultiplied(), null);
   }

   public BufferedImage copyFromSnapshot()
   {
      return (new BufferedImage(snapshot.getColorModel(), snapshot.copyData(null),
                                snapshot.isAlphaPremultiplied(), null));
   }
}

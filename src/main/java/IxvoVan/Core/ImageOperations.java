package IxvoVan.Core;

import IxvoVan.GUI.ImagePanel;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Copies image portions out of and into the images of the image panel.
 */
public class ImageOperations
{
   private ImagePanel imagePanel;

   public ImageOperations(ImagePanel imagePanel)
   {
      this.imagePanel = imagePanel;
   }

   /**
    * Returns a new image holding a copy of the part of rect that lies
    * inside the image.
    */
   public BufferedImage copySubImage(BufferedImage image, Rectangle rect)
   {
      // Clipping keeps getRGB inside the image: rect 90,70,20,20 on a 100x80 image copies 10x10
      // from 90,70. If rect misses the image, the area is empty and the constructor throws.
      Rectangle area = rect.intersection(
         new Rectangle(image.getWidth(), image.getHeight()));
      BufferedImage copy = new BufferedImage(area.width, area.height,
                                             BufferedImage.TYPE_INT_ARGB);
      copy.setRGB(0, 0, area.width, area.height,
                  image.getRGB(area.x, area.y, area.width, area.height,
                               null, 0, area.width), 0, area.width);
      return (copy);
   }

   /**
    * Writes the pixels of portion, alpha included, into the current image
    * at x, y.
    */
   public void copyIntoImage(BufferedImage portion, int x, int y)
   {
      int width = portion.getWidth();
      int height = portion.getHeight();
      // Nothing is clipped here, so portion must lie inside the current image at x, y, or setRGB
      // throws.
      imagePanel.getCurrentImage().setRGB(x, y, width, height,
         portion.getRGB(0, 0, width, height, null, 0, width), 0, width);
      imagePanel.repaint();
   }
}

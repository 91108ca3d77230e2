/*
 * Holds the image, selection and motif that tools share, and paints the image at the panel's top
 * left. It keeps the Newick text of the topology in a text area. updateResultFrame needs
 * setTopology to have been called first.
 */
package IxvoVan.GUI;

import IxvoVan.Core.TreeTopology;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the current image, and keeps the Newick expression
 * of the topology in the result area of the result frame.
 */
public class ImagePanel extends JPanel
{
   private BufferedImage currentImage;
   private Shape currentSelection;
   private BufferedImage motif;
   private TreeTopology topology;
   /**
    * Created with the panel and never replaced. Callers read its text after updateResultFrame.
    */
   private JTextArea resultArea = new JTextArea();

   public BufferedImage getCurrentImage()
   {
      return (currentImage);
   }

   public void setCurrentImage(BufferedImage currentImage)
   {
      this.currentImage = currentImage;
   }

   public Shape getCurrentSelection()
   {
      return (currentSelection);
   }

   public void setCurrentSelection(Shape currentSelection)
   {
      this.currentSelection = currentSelection;
   }

   public BufferedImage getMotif()
   {
      return (motif);
   }

   public void setMotif(BufferedImage motif)
   {
      this.motif = motif;
   }

   public void setTopology(TreeTopology topology)
   {
      this.topology = topology;
   }

   public JTextArea getResultArea()
   {
      return (resultArea);
   }

   public void updateResultFrame()
   {
      // Replaces the whole text on each call. An empty topology gives an empty string.
      resultArea.setText(topology.transformIntoNewickExpression());
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      // Before any image is set, only the background is painted.
      if (currentImage != null)
         g.drawImage(currentImage, 0, 0, null);
   }
}

package IxvoVan.GUI;

import IxvoVan.Core.ActivityProtocol;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The actions of the menus and tool bars; Undo reverses the previous
 * activity of the activity protocol.
 */
public class GUIActions
{
   public Action undoAction;
   private ActivityProtocol protocol;

   public GUIActions()
   {
      // setActivityProtocol must come before the first Undo; while protocol is null, the action
      // throws.
      undoAction = new AbstractAction("Undo")
      {
         public void actionPerformed(ActionEvent e)
         {
            protocol.restorePreviousActivity();
         }
      };
      // Stays disabled until the protocol records an activity.
      undoAction.setEnabled(false);
   }

   public void setActivityProtocol(ActivityProtocol protocol)
   {
      this.protocol = protocol;
   }

   public void toggleUndoAction(boolean enabled)
   {
      undoAction.setEnabled(enabled);
   }
}

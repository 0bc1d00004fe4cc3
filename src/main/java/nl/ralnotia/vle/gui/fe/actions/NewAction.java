/*
 * Opens another, independent composer window by creating a new Main and showing it. It keeps no
 * reference to the window it was triggered from.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import nl.ralnotia.vle.gui.fe.Main;

public class NewAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_NEW  = "New-command";
  private static final String NAME_NEW  = "New...";
  private static final String SMALL_ICON_NEW  = "general/New16.gif";
  private static final String LARGE_ICON_NEW   = "general/New24.gif";
  private static final String SHORT_DESCRIPTION_NEW  = "Start a New WS-VLAM Composer";
  private static final String LONG_DESCRIPTION_NEW  = "Start a New WS-VLAM Composer";
  private static final int    MNEMONIC_KEY_NEW  = KeyEvent.VK_N;

  /**
   * Takes no Main, because actionPerformed builds its own window.
   */
  public NewAction() {
    putValue(Action.NAME, NAME_NEW);
    putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_NEW));
    putValue("LargeIcon", getIcon(LARGE_ICON_NEW));
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_NEW);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_NEW);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_NEW));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_NEW);
  }

  @Override
public void actionPerformed(ActionEvent evt) {
  // The window is built on the event thread, as Swing requires.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
      // Each click creates a separate Main, so several windows can be open at once, each with its
      // own workflow.
      new Main().setVisible(true);
    }
  });
  }
}

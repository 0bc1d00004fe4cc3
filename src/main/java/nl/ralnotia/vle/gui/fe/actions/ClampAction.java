/*
 * Opens an external tool through reflection. The constructor looks up the class
 * nl.ralnotia.vle.clamp.Clamp_gui by name and disables the action when that lookup throws.
 * actionPerformed calls the class's static main when no filename is set, or its static
 * openGUI(String) with the filename otherwise. Any exception during the call is printed and
 * reported in an error dialog.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Opens the workflow component configuration (CLAMP) tool,
 * optionally for a given file
 */
public class ClampAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_LAYOUT  = "Clamp-command";
  private static final String NAME_LAYOUT  =               "Clamp";
  private static final String SHORT_DESCRIPTION_LAYOUT  =  "Open workflow component configuration (CLAMP) tool";
  private static final String LONG_DESCRIPTION_LAYOUT  =   "Clamp";
  private static final int    MNEMONIC_KEY_LAYOUT  =       KeyEvent.VK_C;

  /**
   * The leading slash makes the path absolute, resolved from the classpath root rather than this
   * package.
   */
  private ImageIcon clampIcon =
      new ImageIcon(this.getClass().getResource("/resources/crystal/preamble.png"));

  /**
   * An empty string selects the main branch in actionPerformed. A null value makes equals throw
   * inside the try, which ends in the error dialog.
   */
  private String filename = "";
  /**
   * Stays null when the lookup fails; the action is then disabled.
   */
  private Class clampClass = null;

  public ClampAction() {
      System.out.println(this.getClass().getResource("/resources/crystal/preamble.png"));
      try {
          // Loading by name means the tool class is needed only at run time; without it the action
          // is just greyed out.
          clampClass = Class.forName("nl.ralnotia.vle.clamp.Clamp_gui");
      } catch (Exception e) {
          this.setEnabled(false);
      }
    putValue(Action.NAME, NAME_LAYOUT);
    putValue(Action.SMALL_ICON, clampIcon);
    putValue("LargeIcon", clampIcon);
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
  }

  public void setFilename(String filename) {
      this.filename = filename;
  }

  public String getFilename() {
      return filename;
  }

  @Override
public void actionPerformed(ActionEvent evt) {
    try {
        if (filename.equals("")) {
            Method method = clampClass.getMethod("main", new Class[]{String[].class});
            // main is static, so the target is null. The array wraps one null, so main receives
            // args equal to null rather than an empty array.
            method.invoke(null, new Object[] {null});
        } else {
            Method method = clampClass.getMethod("openGUI", new Class[]{String.class});
            // Varargs passes filename as the single String argument of openGUI.
            method.invoke(null, filename);
        }

    } catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Failed to open the CLAMP tool.", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}

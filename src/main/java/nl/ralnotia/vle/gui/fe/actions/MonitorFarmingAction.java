/*
 * Sets up a menu or toolbar entry labelled Hammer. It registers the name, an icon, the short and
 * long descriptions, a mnemonic and a command key, and keeps the Main it was created for.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import nl.ralnotia.vle.gui.fe.Main;

/**
 * Action for monitoring farmed jobs; performs no work when triggered
 */
public class MonitorFarmingAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_LAYOUT  = "hammmer-command";
  private static final String NAME_LAYOUT  =               "Hammer";
  /**
   * The leading slash resolves the icon from the classpath root rather than this package.
   */
  private static final String SMALL_ICON_LAYOUT  =         "/resources/crystal/doismall.png";
  private static final String LARGE_ICON_LAYOUT =          "/resources/crystal/doismall.png";
  private static final String SHORT_DESCRIPTION_LAYOUT  =  "Monitor The farmed Jobs";
  private static final String LONG_DESCRIPTION_LAYOUT  =   "Hammer";
  private static final int    MNEMONIC_KEY_LAYOUT  =       KeyEvent.VK_S;

  private ImageIcon monitorIcon =
      new ImageIcon(this.getClass().getResource(SMALL_ICON_LAYOUT));

  private String filename = "";
  private final Main main;

  /**
   * Unlike most of the sibling actions it sets no LargeIcon value, so only the small icon is
   * registered with Swing.
   */
  public MonitorFarmingAction(Main main) {
    putValue(Action.NAME, NAME_LAYOUT);
    putValue(Action.SMALL_ICON, monitorIcon);
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
    this.main = main;

  }

  @Override
public void actionPerformed(ActionEvent evt) {

 }
}

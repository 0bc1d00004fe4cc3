/*
 * Lets the user view and edit, as text, the endpoint reference that Main holds through getProxyEPR
 * and setProxyEPR. actionPerformed decodes the current reference into a text area dialog. Unless
 * the dialog returns null, it encodes the edited text and stores the result. Two icon pairs show
 * whether a reference is set; setIcon picks one at construction and again after each edit.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Set an EndpointReferenceType for the
 * delegated credential
 */
public class GetDelegatedAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_LAYOUT  = "GetDelegated-command";
  private static final String NAME_LAYOUT        =          "Get Delegation";
  private static final String SMALL_ICON_LAYOUT  =          "development/WebComponent16.gif";
  private static final String LARGE_ICON_LAYOUT  =          "development/WebComponent24.gif";
  private static final String SHORT_DESCRIPTION_LAYOUT  =   "Assign delegated credential";
  private static final String LONG_DESCRIPTION_LAYOUT  =    "Get Delegated credential";
  private static final int    MNEMONIC_KEY_LAYOUT  =        KeyEvent.VK_G;

  private Main main = null;
  /**
   * The icons for a set reference come through getIcon. The ones for no reference are loaded from
   * absolute classpath paths.
   */
  private ImageIcon delepr16 = getIcon(SMALL_ICON_LAYOUT);
  private ImageIcon delepr24 = getIcon(LARGE_ICON_LAYOUT);
  private ImageIcon nodelepr16 =
    new ImageIcon(getClass().getResource("/nl/ralnotia/vle/gui/fe/res/nodelepr16.gif"));
  private ImageIcon nodelepr24 =
    new ImageIcon(getClass().getResource("/nl/ralnotia/vle/gui/fe/res/nodelepr24.gif"));


  public GetDelegatedAction(Main main) {
    // Runs before this.main is assigned, so it reads the constructor parameter; the Main passed in
    // must not be null.
    setIcon(main.getProxyEPR()!=null);
    putValue(Action.NAME, NAME_LAYOUT);
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
    this.main = main;
  }

  @Override
public void actionPerformed(ActionEvent evt) {
    String sEpr  =
      ConstantsAndUtils.showTextAreaInputDialog(
        main, "Delegated Credential", "Set EPR for Delegated Credential",
        ConstantsAndUtils.decodeEpr(main.getProxyEPR()));
    // A null result means the dialog was dismissed, and the stored reference is left as it was.
    if(sEpr!=null) {
      // When encodeEpr returns null, the no-reference icons are shown and null replaces the
      // previous reference in Main.
      EndpointReferenceType epr = ConstantsAndUtils.encodeEpr(sEpr);
      setIcon(epr!=null);
      main.setProxyEPR(epr);
    }
  }

  /**
   * true installs the delegated-credential icons and false the placeholder pair, updating both the
   * small and the LargeIcon key.
   */
  public void setIcon(boolean onof) {
    if(onof) {
      putValue(Action.SMALL_ICON, delepr16);
      putValue("LargeIcon", delepr24);
    } else {
      putValue(Action.SMALL_ICON,nodelepr16);
      putValue("LargeIcon",nodelepr24);
    }
  }
}

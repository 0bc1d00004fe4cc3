/*
 * Starts the wizard that loads a web service as a workflow module. The constructor uses the same
 * internet icon for the small and large icons and sets the name, tooltip texts, mnemonic W and
 * command key. actionPerformed logs a line and creates a WSClientWizard with the main window; the
 * wizard is not kept.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.webservice.WSClientWizard;

public class WebServiceAction extends VLEAbstractAction
{
  private static final String	ACTION_COMMAND_KEY_WebService	= "WebService-command";
  private static final String	NAME_WebService								= "WebService...";
  private static final String	SMALL_ICON_WebService					= "/resources/crystal/internet.png";
  private static final String	LARGE_ICON_WebService					= "/resources/crystal/internet.png";

  private static final String	SHORT_DESCRIPTION_WebService	= "Load Web Service";
  private static final String	LONG_DESCRIPTION_WebService		= "Load Web Service as VLE Module";

  private static final int		MNEMONIC_KEY_WebService				= KeyEvent.VK_W;

  /**
   * Loaded from the classpath when the action is built; the same icon instance serves as both the
   * small and the large icon.
   */
  private ImageIcon wsIcon =
    new ImageIcon(getClass().getResource("/resources/crystal/internet.png"));  
  
  private Main main = null;
  
  public WebServiceAction(Main main)
  {
    super();
    putValue(NAME, NAME_WebService);
    putValue(SMALL_ICON, wsIcon);
    putValue(LARGE_ICON, wsIcon);
    putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_WebService);
    putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_WebService);
    putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_WebService));
    putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_WebService);
    this.main = main;
  }

  public void actionPerformed(ActionEvent evt) {
          
    main.consoleTextArea.append("\n\nLoad new Web Service as VLE Module");
    // The reference is discarded, so any dialog or registration happens inside the wizard's
    // constructor.
    new WSClientWizard(main);
  }
}

/*
 * Swing action for the virtual file browser, with its name, home icons, tooltip texts, mnemonic W
 * and command key. When triggered, it queues a task on the event dispatch thread, and that task
 * starts a new thread whose run method has an empty body. The constructor takes no arguments and
 * keeps no state.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Action for the VLE VBrowser.
 */
public class VBrowserAction extends VLEAbstractAction
{
  
  private static final String	ACTION_COMMAND_KEY_VBrowser	= "VBrowser-command";
  private static final String	NAME_VBrowser								= "VBrowser...";
  private static final String	SMALL_ICON_VBrowser					= "navigation/Home16.gif";
  private static final String	LARGE_ICON_VBrowser					= "navigation/Home24.gif";

  private static final String	SHORT_DESCRIPTION_VBrowser	= "Load VLE Virtual File Browser";
  private static final String	LONG_DESCRIPTION_VBrowser		= "Load VLE Virtual File Browser";

  private static final int		MNEMONIC_KEY_VBrowser 				= KeyEvent.VK_W;


  public VBrowserAction()
  {
    super();
    putValue(NAME, NAME_VBrowser);
    putValue(SMALL_ICON, getIcon(SMALL_ICON_VBrowser));
    putValue(LARGE_ICON, getIcon(LARGE_ICON_VBrowser));
    putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_VBrowser);
    putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_VBrowser);
    putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_VBrowser));
    putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_VBrowser);
 }

  /**
   * Method to handle events for this action.
   */
  public void actionPerformed(ActionEvent evt) {
          
    // The queued task runs after actionPerformed returns, and the thread starts only at that
    // point, outside the event dispatch thread's own work.
    SwingUtilities.invokeLater(
        new Runnable(){
            public void run(){
                Thread tc = new Thread(){
                public  void run(){
                }

            };
            tc.start();
          }
      });
  }
}//VBrowser

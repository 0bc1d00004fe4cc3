/*
 * Delegates the user's proxy credential after a yes/no confirmation. It first obtains a
 * credential, either the default one or one created in a modal proxy dialog. Only then does it
 * call DelegationCredential.getDelegationCredential on a background thread and store the returned
 * endpoint reference in Main through setProxyEPR. While that call runs, this action and
 * main.getDelegatedAction are disabled. Both are re-enabled on the event thread whether the call
 * succeeds or fails, and failures show an error dialog.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nl.ralnotia.vle.gui.fe.Gsi3GridProxyInit;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.rt.DelegationCredential;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.GlobusCredentialException;

public class DelegateAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_LAYOUT   = "Delegate-command";
  private static final String NAME_LAYOUT                = "Delegate";
  private static final String SMALL_ICON_LAYOUT          = "general/SendMail16.gif";
  private static final String LARGE_ICON_LAYOUT           = "general/SendMail24.gif";
  private static final String SHORT_DESCRIPTION_LAYOUT    = "Send credential to Delegation Service";
  private static final String LONG_DESCRIPTION_LAYOUT     = "Delegate credential";
  private static final int    MNEMONIC_KEY_LAYOUT        = KeyEvent.VK_D;

  private Main main = null;

  public DelegateAction(Main main) {
    putValue(Action.NAME, NAME_LAYOUT);
    putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_LAYOUT));
    // LargeIcon is a plain string key, not Swing's own Action.LARGE_ICON_KEY, so only components
    // that read this exact key pick the icon up.
    putValue("LargeIcon", getIcon(LARGE_ICON_LAYOUT));
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
    this.main = main;
  }

  @Override
public void actionPerformed(ActionEvent evt) {
    int confirm =
      JOptionPane.showConfirmDialog(
        main, "You are going to delegate your credential. Proceed?",
        "Delegate credential", JOptionPane.YES_NO_OPTION);
    if(confirm==JOptionPane.YES_OPTION) {
      // The credential is only tested for null here; getDelegationCredential is called without it.
      GlobusCredential cred = initProxy();
      if(cred!=null) {
        // Disabling both actions stops a second click from starting another delegation while the
        // worker thread runs.
        setEnabled(false);
        main.getDelegatedAction.setEnabled(false);
        Thread tc = new Thread() {
          @Override
		public void run() {
            // Runs off the event thread so the window stays responsive during the call. Every UI
            // update below is posted back with invokeLater, because Swing components should be
            // touched only on the event thread.
            final EndpointReferenceType delegationEPR = DelegationCredential.getDelegationCredential();
            if(delegationEPR!=null) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // The new reference is stored before the actions are re-enabled, so the next
                  // click sees it.
                  main.setProxyEPR(delegationEPR);
                  setEnabled(true);
                  main.getDelegatedAction.setEnabled(true);
                }
              });
            } else {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(
                    main, "Coud not delegate proxy",
                    "Proxy delegation error",
                    JOptionPane.ERROR_MESSAGE);
                  setEnabled(true);
                  main.getDelegatedAction.setEnabled(true);
                }
              });
            }
          }
        };
        tc.start();
      } else {
        // Reached when initProxy returned null. The actions were never disabled, so nothing needs
        // restoring.
        JOptionPane.showMessageDialog(
          main, "Could not activate proxy",
          "Proxy initialization error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Returns the default credential when it can be loaded. Otherwise it shows the modal dialog,
   * which blocks until closed, and returns its getProxy result; the caller treats null as failure.
   */
  private GlobusCredential initProxy() {
    Gsi3GridProxyInit proxyDialog = new Gsi3GridProxyInit();
    try {
      return GlobusCredential.getDefaultCredential();
    } catch (GlobusCredentialException | RuntimeException e) {
    }
    // no default credential available: ask the user to create a proxy
    proxyDialog.setSize(400,100);
    ConstantsAndUtils.centerComponent(proxyDialog);
    // Modal, so setVisible blocks here until the dialog closes, and getProxy is read only
    // afterwards.
    proxyDialog.setModal(true);
    proxyDialog.setCloseOnSuccess(true);
    proxyDialog.setVisible(true);
    proxyDialog.dispose();
    return proxyDialog.getProxy();
  }
}

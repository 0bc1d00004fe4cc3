package nl.ralnotia.vle.gui.fe;

import javax.swing.JDialog;

import org.globus.gsi.GlobusCredential;

/**
 * Asks the passphrase of the user's grid key and creates a proxy credential.
 */
public class Gsi3GridProxyInit extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean closeOnSuccess = false;
	private GlobusCredential proxy = null;

	public void setCloseOnSuccess(boolean closeOnSuccess) {
		this.closeOnSuccess = closeOnSuccess;
	}

	/**
	 * The proxy created, or null when none was.
	 */
	public GlobusCredential getProxy() {
		return proxy;
	}
}

/*
 * Creates a grid proxy credential from the user's certificate and key. In the dialog, Create or
 * Enter passes the passphrase to the static createProxy. The result is stored for getProxy, and
 * the dialog then either hides or shows the proxy's subject, as setCloseOnSuccess chose.
 * createProxy loads the certificate and key from the CoG default locations and decrypts the key.
 * It then signs a proxy with the configured strength and lifetime, verifies it and writes it to
 * the configured proxy file.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.globus.common.CoGProperties;
import org.globus.gsi.GSIConstants;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.OpenSSLKey;
import org.globus.gsi.bc.BouncyCastleCertProcessingFactory;
import org.globus.gsi.bc.BouncyCastleOpenSSLKey;
import org.globus.gsi.util.CertificateLoadUtil;
import org.globus.util.Util;

/**
 * Asks the passphrase of the user's grid key and creates a proxy credential.
 */
public class Gsi3GridProxyInit extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean closeOnSuccess = false;
	private GlobusCredential proxy = null;

	private final JLabel message = new JLabel("Passphrase of your grid key:");
	private final JPasswordField passphrase = new JPasswordField();

	public Gsi3GridProxyInit() {
		setTitle("Create proxy credential");
		JButton create = new JButton("Create");
		ActionListener createProxy = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// On failure, proxy keeps its earlier value, so getProxy can still return a
					// proxy from a previous attempt.
					proxy = createProxy(new String(passphrase.getPassword()));
					if (closeOnSuccess)
						setVisible(false);
					else
						message.setText("Proxy created for " + proxy.getSubject());
				} catch (Exception ex) {
					message.setText("No proxy created: " + ex.getMessage());
				}
				// The passphrase field is cleared after every attempt, whether it succeeded or
				// failed.
				passphrase.setText("");
			}
		};
		create.addActionListener(createProxy);
		passphrase.addActionListener(createProxy);
		add(message, BorderLayout.NORTH);
		add(passphrase, BorderLayout.CENTER);
		add(create, BorderLayout.EAST);
	}

	/**
	 * Creates a proxy from the user's certificate and key (~/.globus/usercert.pem and userkey.pem)
	 * and saves it where GlobusCredential.getDefaultCredential finds it.
	 */
	public static GlobusCredential createProxy(String passphrase) throws Exception {
		CoGProperties props = CoGProperties.getDefault();
		X509Certificate cert = CertificateLoadUtil.loadCertificate(props.getUserCertFile());
		OpenSSLKey key = new BouncyCastleOpenSSLKey(props.getUserKeyFile());
		// An unencrypted key skips decryption and ignores the passphrase. Any failure while
		// decrypting is reported as a wrong passphrase.
		try {
			if (key.isEncrypted())
				key.decrypt(passphrase);
		} catch (Exception e) {
			throw new GeneralSecurityException("wrong passphrase");
		}
		// The lifetime is configured in hours and passed in seconds: a lifetime of 12 gives 43200.
		GlobusCredential proxy = BouncyCastleCertProcessingFactory.getDefault().createCredential(
				new X509Certificate[] { cert }, key.getPrivateKey(), props.getProxyStrength(),
				props.getProxyLifeTime() * 3600, GSIConstants.GSI_4_IMPERSONATION_PROXY);
		// Verification comes before any file work, so an invalid proxy throws here and nothing is
		// written.
		proxy.verify();
		String file = props.getProxyFile();
		// The proxy file is created and restricted to owner access before the proxy is written
		// into it.
		Util.createFile(file);
		Util.setOwnerAccessOnly(file);
		try (OutputStream out = new FileOutputStream(file)) {
			proxy.save(out);
		}
		return proxy;
	}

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

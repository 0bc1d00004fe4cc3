package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The status bar of the composer, showing the state of the proxy credential.
 */
public class EdStatusBar extends StatusBarGraphListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as " " rather than "" so the label keeps the height of one line of text.
	 */
	private final JLabel proxyStatus = new JLabel(" ");

	public EdStatusBar() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(proxyStatus, BorderLayout.EAST);
	}

	public void setProxyStatus(String status) {
		proxyStatus.setText(status);
	}
}

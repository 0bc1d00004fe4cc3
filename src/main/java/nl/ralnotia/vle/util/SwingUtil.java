package nl.ralnotia.vle.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Layout helpers for dialogs.
 */
public class SwingUtil {

	/**
	 * A panel with each label beside its component, one pair a row.
	 */
	public Component createTableLayout(JLabel[] labels, JComponent[] components) {
		// One row per label with 5-pixel gaps. components needs at least as many entries as
		// labels, and any extra components are left out.
		JPanel panel = new JPanel(new GridLayout(labels.length, 2, 5, 5));
		for (int i = 0; i < labels.length; i++) {
			labels[i].setLabelFor(components[i]);
			panel.add(labels[i]);
			panel.add(components[i]);
		}
		return panel;
	}

	/**
	 * Places the window in the middle of the screen.
	 */
	public static void centerFrame(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Call this after the window is sized, or its corner lands at the centre. A 1920x1080
		// screen and an 800x600 window give (560, 240).
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
	}
}

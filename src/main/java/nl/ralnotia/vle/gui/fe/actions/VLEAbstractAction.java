package nl.ralnotia.vle.gui.fe.actions;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Base of the composer's actions, with the toolbar icons of the Java look and feel graphics
 * repository.
 */
public abstract class VLEAbstractAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/** key of the large icon */
	public static final String LARGE_ICON = "LargeIcon";

	/**
	 * The icon of the graphics repository, for example "general/Open16.gif", or null when there
	 * is no such icon.
	 */
	protected ImageIcon getIcon(String name) {
		// The leading slash searches from the classpath root. A missing graphics jar gives a null
		// icon, not an exception.
		URL url = VLEAbstractAction.class.getResource("/toolbarButtonGraphics/" + name);
		return url == null ? null : new ImageIcon(url);
	}
}

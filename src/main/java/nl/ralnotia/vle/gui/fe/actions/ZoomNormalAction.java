/*
 * Defines a Swing action that resets the main graph pane's zoom scale to 1.0. The constructor
 * fills the action's property map with its name, icons, descriptions, mnemonic and command key,
 * and keeps the Main whose graph pane actionPerformed later changes.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

import nl.ralnotia.vle.gui.fe.Main;

public class ZoomNormalAction
	extends VLEAbstractAction {
	// Static constants
	
	private final static String ACTION_COMMAND_KEY_ZoomNormal = "ZoomNormal-command";
	private final static String NAME_ZoomNormal = "ZoomNormal...";
	private final static String SMALL_ICON_ZoomNormal = "general/Zoom16.gif";
	private final static String LARGE_ICON_ZoomNormal = "general/Zoom24.gif";
	private final static String SHORT_DESCRIPTION_ZoomNormal = "Zoom Normal";
	private final static String LONG_DESCRIPTION_ZoomNormal = "Zoom Normal topology.";
	private final static int MNEMONIC_KEY_ZoomNormal = KeyEvent.VK_N;
	
	// Member variables.
	
	private Main main = null;
	
	// Constructor.
	
	public ZoomNormalAction(Main main) {
		putValue(Action.NAME, NAME_ZoomNormal);
		putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_ZoomNormal));
		// The large icon is stored under the plain "LargeIcon" key, not under a constant of
		// Action.
		putValue("LargeIcon", getIcon(LARGE_ICON_ZoomNormal));
		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_ZoomNormal);
		putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_ZoomNormal);
		putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_ZoomNormal));
		putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_ZoomNormal);
		
		this.main = main;
	}
	
	// Overriden methods.
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Sets an absolute scale, so the result is the same whatever the earlier zoom was; a null
		// main passed to the constructor fails only here.
		main.mainGraphPane.setScale(1.0);
	}
	
}

/*
 * Defines a Swing action that halves the main graph pane's zoom scale each time it fires. The
 * constructor sets its name, icons, descriptions, mnemonic and command key as action properties
 * and stores the Main whose graph pane actionPerformed reads and updates.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

import nl.ralnotia.vle.gui.fe.Main;

public class ZoomOutAction
	extends VLEAbstractAction {

	// Static constants
	private final static String ACTION_COMMAND_KEY_ZoomOut = "ZoomOut-command";
	private final static String NAME_ZoomOut = "ZoomOut...";
	private final static String SMALL_ICON_ZoomOut = "general/ZoomOut16.gif";
	private final static String LARGE_ICON_ZoomOut = "general/ZoomOut24.gif";
	private final static String SHORT_DESCRIPTION_ZoomOut = "ZoomOut";
	private final static String LONG_DESCRIPTION_ZoomOut = "ZoomOut topology.";
	private final static int MNEMONIC_KEY_ZoomOut = KeyEvent.VK_O;
	
	// Member variables.
	
	private Main main = null;
	
	// Constructor.
	
	public ZoomOutAction(Main main) {
		putValue(Action.NAME, NAME_ZoomOut);
		putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_ZoomOut));
		putValue("LargeIcon", getIcon(LARGE_ICON_ZoomOut));
		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_ZoomOut);
		putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_ZoomOut);
		putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_ZoomOut));
		putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_ZoomOut);
		
		this.main = main;
	}
	
	// Overriden methods.
		
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The new scale is relative to the current one: starting from 1.0, three uses give 0.5,
		// 0.25, then 0.125, with no lower bound applied here.
		main.mainGraphPane.setScale(main.mainGraphPane.getScale() / 2.0);
	}
	
}

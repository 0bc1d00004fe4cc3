/*
 * Swing action that zooms the workflow graph in. The constructor sets the name, zoom icons,
 * tooltip texts, mnemonic Z and command key. actionPerformed doubles the main graph pane's scale
 * each time it is triggered.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import nl.ralnotia.vle.gui.fe.Main;

/**
 * Default ZoomIn action builder.
 */
public class ZoomInAction extends VLEAbstractAction
{
	private static final String	ACTION_COMMAND_KEY_ZoomIn	= "ZoomIn-command";
	private static final String	NAME_ZoomIn								= "ZoomIn...";
	private static final String	SMALL_ICON_ZoomIn				= "general/ZoomIn16.gif";
	private static final String	LARGE_ICON_ZoomIn					= "general/ZoomIn24.gif";

	private static final String	SHORT_DESCRIPTION_ZoomIn	= "ZoomIn";
	private static final String	LONG_DESCRIPTION_ZoomIn		= "Zoom In topology.";

	private static final int		MNEMONIC_KEY_ZoomIn				= KeyEvent.VK_Z;
	
	private Main main = null;

   /**
	 * ZoomInAction constructor.
	 * 
	 * @param main
	 *          the main application window
	 */
	public ZoomInAction(Main main)
	{
		super();
		putValue(NAME, NAME_ZoomIn);
		putValue(SMALL_ICON, getIcon(SMALL_ICON_ZoomIn));
		putValue(LARGE_ICON, getIcon(LARGE_ICON_ZoomIn));
		putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_ZoomIn);
		putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_ZoomIn);
		putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_ZoomIn));
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_ZoomIn);
		this.main = main;
	}

	/**
	 * Doubles the scale of the graph pane.
	 */
	public void actionPerformed(ActionEvent evt)
	{ 
		// For example, a scale of 1.5 becomes 3.0. Repeated presses give 1, 2, 4, 8, with no upper
		// bound in this code, and a scale of 0 stays 0.
		main.mainGraphPane.setScale(2 * main.mainGraphPane.getScale());
	}
	
}//zoomIn

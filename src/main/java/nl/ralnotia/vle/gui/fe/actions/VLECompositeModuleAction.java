/*
 * Builds a composite module view from the main graph pane. The constructor sets the action's name,
 * export icons, tooltip texts, mnemonic W and command key. actionPerformed logs a line and creates
 * a MyTopologyView over main.mainGraphPane. The view is not kept, so anything it shows comes from
 * its constructor.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.hierarchical.MyTopologyView;

/**
 * Default Composite module action builder.
 */
public class VLECompositeModuleAction extends VLEAbstractAction
{
	private static final String	ACTION_COMMAND_KEY_Composite	= "Composite-command";
	private static final String	NAME_Composite								= "Composite...";
	private static final String	SMALL_ICON_Composite					= "general/Export16.gif";
	private static final String	LARGE_ICON_Composite					= "general/Export24.gif";

	private static final String	SHORT_DESCRIPTION_Composite	= "Create a composite module";
	private static final String	LONG_DESCRIPTION_Composite		= "Create a composite module";

	private static final int		MNEMONIC_KEY_Composite				= KeyEvent.VK_W;

	private Main main = null;

	public VLECompositeModuleAction(Main main)
	{
		super();
		putValue(NAME, NAME_Composite);
		putValue(SMALL_ICON, getIcon(SMALL_ICON_Composite));
		putValue(LARGE_ICON, getIcon(LARGE_ICON_Composite));
		putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_Composite);
		putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_Composite);
		putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_Composite));		
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_Composite);
		
		this.main = main;
	}

	/**
	 * Opens a composite module view of the current graph.
	 */
	public void actionPerformed(ActionEvent evt) {
	 
    	
		main.consoleTextArea.append("\n\nGenerating VLE Composite module");
    // The reference is discarded, so this action cannot reach the view again later.
    new MyTopologyView(main.mainGraphPane);
	}	
}

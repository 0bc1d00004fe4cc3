/*
 * Forgets the running execution. It logs a line, then clears the graph pane's EPR, main's monitor
 * execution and main.rmClient. Once the client is null, the next RunAction submits the topology
 * again instead of reusing a client. SaveAction then writes the composite module or the topology
 * instead of the client.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import nl.ralnotia.vle.gui.fe.Main;

/**
 * Default Stop action builder.
 */
public class StopAction extends VLEAbstractAction
{
	private static final String	ACTION_COMMAND_KEY_STOP	= "STOP-command";
	private static final String	NAME_STOP								= "Stop...";
	private static final String	SMALL_ICON_STOP					= "general/Stop16.gif";
	private static final String	LARGE_ICON_STOP					= "general/Stop24.gif";

	private static final String	SHORT_DESCRIPTION_STOP	= "Stop Workflow execution";
	private static final String	LONG_DESCRIPTION_STOP		= "Stop Workflow execution";

	private static final int		MNEMONIC_KEY_STOP				= KeyEvent.VK_L;

	private Main main = null;

	/**
	 * StopAction constructor.
	 * 
	 * @param main
	 *          the main application window
	 */
	public StopAction(Main main)
	{
		super();
		putValue(NAME, NAME_STOP);
		putValue(SMALL_ICON, getIcon(SMALL_ICON_STOP));
		putValue(LARGE_ICON, getIcon(LARGE_ICON_STOP));
		putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_STOP);
		putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_STOP);
		putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_STOP));
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_STOP);
		this.main = main;
	}

	/**
	 * Drops the running execution's EPR, monitor and resource manager client.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		main.consoleTextArea.append("\n\nEPR of running execution will be destroyed");
		// Only references are cleared here; nothing in this method contacts the running execution.
		main.mainGraphPane.setEpr(null);							      
		main.setMonitorExecution(null);
		// Nulling the client sends RunAction down the branch that requires delegated credentials
		// before it can submit again.
		main.rmClient=null;
	}
}

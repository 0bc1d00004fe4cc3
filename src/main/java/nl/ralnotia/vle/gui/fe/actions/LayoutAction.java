/*
 * Re-arranges nodes of the main graph pane with the tree layout algorithm from the JGraph layout
 * package. The orientation is set to SwingConstants.WEST, and only the cells selected at the time
 * of the click are given to the algorithm.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.SwingConstants;

import nl.ralnotia.vle.gui.fe.Main;

import org.jgraph.layout.TreeLayoutAlgorithm;

/**
 *	Allows Re(layout) of the graph
 */
public class LayoutAction extends VLEAbstractAction {

	private static final String ACTION_COMMAND_KEY_LAYOUT  = "LAYOUT-command";
	private static final String NAME_LAYOUT  =               "Layout...";
	private static final String SMALL_ICON_LAYOUT  =         "general/Refresh16.gif";
	private static final String LARGE_ICON_LAYOUT  =         "general/Refresh24.gif";
	private static final String SHORT_DESCRIPTION_LAYOUT  =  "Correct layout";
	private static final String LONG_DESCRIPTION_LAYOUT  =   "Layout topology.";
	private static final int    MNEMONIC_KEY_LAYOUT  =       KeyEvent.VK_L;

	private Main main = null;
	
	public LayoutAction(Main main) {
      		putValue(Action.NAME, NAME_LAYOUT);
      		putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_LAYOUT));
      		putValue("LargeIcon", getIcon(LARGE_ICON_LAYOUT));
      		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
      		putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
      		putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
      		putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
      		this.main = main;
  	}

  	public void actionPerformed(ActionEvent evt) {
      		// A fresh algorithm object is made on each click, so no settings carry over between
      		// runs.
      		TreeLayoutAlgorithm layout = new TreeLayoutAlgorithm(); 
      		layout.setOrientation(SwingConstants.WEST);
      		// Only the current selection is passed as input, so unselected cells are not handed to
      		// the layout.
      		layout.run(this.main.mainGraphPane, this.main.mainGraphPane.getSelectionCells());
  	}
}

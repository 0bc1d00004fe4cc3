/*
 * When the selection in the workflow graph changes, builds a ModuleViewer for the selected cell's
 * module and shows it in the bottom half of the split pane.
 */
package nl.ralnotia.vle.gui.fe;

import javax.swing.JSplitPane;

import nl.ralnotia.vle.wfd.ModuleI;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Shows the viewer of the module instance selected in the workflow graph.
 */
public class GraphSelectionHandler implements GraphSelectionListener {
	JSplitPane pane;
	Main lmain;

	public GraphSelectionHandler(JSplitPane pane, Main main) {
		this.pane = pane;
		this.lmain = main;
	}

	public void valueChanged(GraphSelectionEvent e) {
		// The selection is read from the graph, not from the event. An empty selection, or one
		// that is not a cell holding a ModuleI, leaves the current viewer in place.
		Object cell = lmain.mainGraphPane.getSelectionCell();
		if (!(cell instanceof DefaultGraphCell) || !(((DefaultGraphCell) cell).getUserObject() instanceof ModuleI)) {
			return;
		}
		ModuleViewer viewer = new ModuleViewer((ModuleI) ((DefaultGraphCell) cell).getUserObject(), lmain);
		pane.setDividerLocation(0.5);
		pane.setBottomComponent(viewer);
	}
}

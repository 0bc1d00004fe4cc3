package nl.ralnotia.vle.gui.fe;

import javax.swing.JPanel;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;

/**
 * A panel that listens to a JGraph model and runs the empty protected hook updateStatusBar on
 * every model change.
 */
public class StatusBarGraphListener extends JPanel implements GraphModelListener {
	private static final long serialVersionUID = 1L;

	public void graphChanged(GraphModelEvent e){
		updateStatusBar();
	}
	protected void updateStatusBar(){
	}
}

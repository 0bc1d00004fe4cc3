package nl.ralnotia.vle.gui.jg;

import org.jgraph.graph.PortView;

/**
 * The view of a module's port.
 */
public class MyPortView extends PortView {
	private static final long serialVersionUID = 1L;

	/**
	 * Behaves as PortView; this constructor leaves the cell to be set later.
	 */
	public MyPortView() {
	}

	public MyPortView(Object cell) {
		super(cell);
	}
}

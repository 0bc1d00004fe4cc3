package nl.ralnotia.vle.gui.jg;

import org.jgraph.graph.VertexView;

/**
 * The view of a module cell.
 */
public class CompoundVertexView extends VertexView {
	private static final long serialVersionUID = 1L;

	/**
	 * Behaves as VertexView; this constructor leaves the cell to be set later.
	 */
	public CompoundVertexView() {
	}

	public CompoundVertexView(Object cell) {
		super(cell);
	}
}

/*
 * Edge view whose only change is handing JGraph a MyEdgeHandle for interactive editing.
 */
package nl.ralnotia.vle.gui.jg;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;

public class MyEdgeView extends EdgeView {
	public MyEdgeView(Object cell) {
		super(cell);
	}

	public CellHandle getHandle(GraphContext ctx) {
		return new MyEdgeHandle(this, ctx);
	}
}

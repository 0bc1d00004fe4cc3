/*
 * The edge handle for MyEdgeView. It passes the edge and graph context straight to the JGraph base
 * handle.
 */
package nl.ralnotia.vle.gui.jg;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;

/**
 * The handle of a connection.
 */
public class MyEdgeHandle extends EdgeView.EdgeHandle {
	private static final long serialVersionUID = 1L;

	public MyEdgeHandle(MyEdgeView edge, GraphContext ctx) {
		super(edge, ctx);
	}
}

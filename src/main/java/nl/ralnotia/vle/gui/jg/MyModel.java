/*
 * Graph model that refuses to attach either end of an edge to the port its other end already uses,
 * which prevents self-loops on one port; every other port is accepted.
 */
package nl.ralnotia.vle.gui.jg;

import java.util.List;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.Edge;

public class MyModel extends DefaultGraphModel {
	private static final long serialVersionUID = 1L;

	public MyModel() {
		super();
	}
	
	public MyModel(List roots, AttributeMap attributes) {
		super(roots, attributes);
	}
	
	
	/*
	 * Disallow loops: an edge may not have the same port as source and target.
	 */
	@Override
	public boolean acceptsSource(Object edge, Object port) {
		// Ports are compared by identity.
		if (((Edge) edge).getTarget() == port) {
			return false;
		}
		else {
			return true;
		}	
	}

	@Override
	public boolean acceptsTarget(Object edge, Object port) {
		if (((Edge) edge).getSource() == port) {
			return false;
		}
		else {
			return true;
		}
	}
	
}

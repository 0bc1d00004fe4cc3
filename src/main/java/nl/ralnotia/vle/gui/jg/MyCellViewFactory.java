package nl.ralnotia.vle.gui.jg;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

/**
 * Makes JGraph create this package's view classes for ports, vertices and edges instead of its
 * default views.
 */
public class MyCellViewFactory extends DefaultCellViewFactory {
	private static final long serialVersionUID = 1L;

    /**
     * Constructs a PortView for the specified model object.
     */
    protected PortView createPortView(Object cell) {
        return new MyPortView(cell);
    }
    
    /**
     * Constructs a VertexView for the specified object.
     * @param c the object that is the basis of the VertexView
     * @return the newly created VertexView
     */
    protected VertexView createVertexView(Object c) {
        return new CompoundVertexView(c);
    }
    
    /**
     * Constructs an EdgeView for the specified model object.
     */
    protected EdgeView createEdgeView(Object cell) {
        return new MyEdgeView(cell);
    }
}

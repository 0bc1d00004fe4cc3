/*
 * Turns mouse gestures on the graph into connections and popup menus. isForceMarqueeEvent records
 * the port under the pointer, and mousePressed takes that port as the start of a connection.
 * mouseDragged draws a rubber-band line in XOR mode to the port, or snapped point, under the
 * pointer. mouseReleased connects the two ports when they differ and then resets all drag state. A
 * right click selects the cell under the pointer and shows its popup menu.
 */
package nl.ralnotia.vle.gui.jg;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;

/**
 * Connects ports by dragging from one to another, and shows the popup menu on a right click.
 */
public class MyMarqueeHandler extends BasicMarqueeHandler {
	private final MainGraphPanel graph;
	/** the port the drag started at, and the port under the pointer */
	private PortView firstPort, port;
	private Point2D start, current;

	public MyMarqueeHandler(MainGraphPanel graph) {
		this.graph = graph;
	}

	public boolean isForceMarqueeEvent(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e))
			return true;
		// Sets port as a side effect. mousePressed relies on this value instead of looking the
		// port up again.
		port = graph.getPortViewAt(e.getX(), e.getY());
		if (port != null && graph.isPortsVisible())
			return true;
		return super.isForceMarqueeEvent(e);
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
			if (cell != null && !graph.isCellSelected(cell))
				graph.setSelectionCell(cell);
			new MainGraphPanelPopupMenu(graph).getMenu(cell).show(graph, e.getX(), e.getY());
			e.consume();
		} else if (port != null && graph.isPortsVisible()) {
			firstPort = port;
			start = graph.toScreen(port.getLocation());
			e.consume();
		} else {
			super.mousePressed(e);
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			Graphics g = graph.getGraphics();
			PortView newPort = graph.getPortViewAt(e.getX(), e.getY());
			// Redraws only when the pointer reaches another port or is off every port. In XOR
			// mode, drawing the old line again erases it before the new line is drawn.
			if (newPort != port || newPort == null) {
				paintConnector(g);
				port = newPort;
				current = port != null ? graph.toScreen(port.getLocation()) : graph.snap(e.getPoint());
				paintConnector(g);
			}
			e.consume();
		} else {
			super.mouseDragged(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Releasing over the starting port, or off any port, makes no connection; the repaint
		// clears the leftover line.
		if (firstPort != null && port != null && firstPort != port) {
			graph.connect((Port) firstPort.getCell(), (Port) port.getCell());
			e.consume();
		} else {
			graph.repaint();
		}
		firstPort = port = null;
		start = current = null;
		super.mouseReleased(e);
	}

	public void mouseMoved(MouseEvent e) {
		if (graph.getPortViewAt(e.getX(), e.getY()) != null) {
			graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
			e.consume();
		} else {
			super.mouseMoved(e);
		}
	}

	/**
	 * Draws, or erases when drawn before, the line from the first port to the pointer.
	 */
	private void paintConnector(Graphics g) {
		if (g == null || start == null || current == null)
			return;
		g.setColor(Color.black);
		g.setXORMode(graph.getBackground());
		g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
	}
}

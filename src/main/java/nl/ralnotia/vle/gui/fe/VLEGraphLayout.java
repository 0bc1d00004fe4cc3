/*
 * Lays out the workflow graph with Graphviz dot and redraws it at the computed places. perform
 * pipes a DOT description of the topology, built from the current cell sizes, into dot
 * -Tplain-ext. It parses each node position and edge route from the reply into locations and
 * controlPoints. Only after dot exits with status 0 is the graph rebuilt: modules are re-inserted
 * at their new points and connections are redrawn through their control points.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.TopologyI;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

public class VLEGraphLayout {
	MainGraphPanel graph;

	/**
	 * Keyed by module instance ID; the y values are already flipped to the panel's downward axis.
	 */
	Map<String, Point> locations = new HashMap<String, Point>();
	/**
	 * Keyed by tail and head as dot prints them with ports, quotes removed; e.g. m1:out -> m2:in
	 * is stored as "m1:outm2:in".
	 */
	Map<String, Point[]> controlPoints = new HashMap<String, Point[]>();

	/**
	 * Filled once on first use; later calls reuse it.
	 */
	Map<String, String> moduleWidthHeight = null;

	public VLEGraphLayout(MainGraphPanel graph) {
		this.graph = graph;
	}

	private String createDotString() {
		TopologyI top = graph.getTopology();
		List<ConnectionI> cons = top.getConnections();
		List<ModuleI> mods = top.getModules();

		String dotString = "digraph G {";

		dotString += "\nnode [shape=record]";
		dotString += "\nedge [dir=none arrowtail=none weight=50]";
		dotString += "\nrankdir=LR";
		dotString += "\nnodesep=50";
		dotString += "\nranksep=50";

		for (ModuleI m : mods) {
			dotString += "\n  " + m.getInstanceID() + " [";
			dotString += getModuleWidthHeight(m.getInstanceID());
			dotString += "label = \"{{ ";
			for (InputPortI i : m.getInputPorts()) {
				dotString += "<" + i.getName() + "> |";
			}
			// Drops the trailing bar after the last port, e.g. "{{ <x> |<y> |" becomes "{{ <x>
			// |<y> ". A module Sum with inputs x, y and output r ends up as "{{ <x> |<y> } |Sum| {
			// <r> }} ", a record with an input column, the name and an output column.
			dotString = dotString.substring(0, dotString.length() - 1);
			dotString += "} |" + m.getName() + "| { ";
			for (OutputPortI i : m.getOutputPorts()) {
				dotString += "<" + i.getName() + "> |";
			}
			dotString = dotString.substring(0, dotString.length() - 1);
			dotString += "}} \"];";
		}

		for (ConnectionI c : cons) {
			dotString += "\n";
			PortDescrI from = c.getFrom();
			PortDescrI to = c.getTo();
			// Each edge goes from instance:port to instance:port, so dot attaches it to the named
			// fields of the record labels above.
			dotString += from.getInstanceID() + ":" + from.getName();
			dotString += " -> ";
			dotString += to.getInstanceID() + ":" + to.getName();
		}
		dotString += "}";

		return dotString;
	}

	private String getModuleWidthHeight(String instanceID) {
		if (moduleWidthHeight == null) {
			moduleWidthHeight = new HashMap<String, String>();
			Object[] cells = graph.getGraphLayoutCache().getCells(false, true,
					false, false);

			// Each cell is cast to a DefaultGraphCell with a ModuleI user object, and its bounds
			// become "width=W height=H".
			for (Object oCel : cells) {
				DefaultGraphCell dc = (DefaultGraphCell) oCel;
				ModuleI m = (ModuleI) dc.getUserObject();
				AttributeMap mp = dc.getAttributes();
				Rectangle2D rect = GraphConstants.getBounds(mp);
				String resultString = "width=" + rect.getWidth() + " ";
				resultString += "height=" + rect.getHeight();
				moduleWidthHeight.put(m.getInstanceID(), resultString);
			}
		}
		return moduleWidthHeight.get(instanceID) + " ";
	}

	private void parseDotOutput(String line) {
		// Node lines give name, x and y; edge lines give tail, head, a point count and that many x
		// y pairs. Every y becomes graphHeight - y because dot's y axis grows upward; with a
		// 400-high panel, y 118 becomes 282.
		double graphHeight = graph.getBounds().getHeight();

		if (line.startsWith("node")) {
			String tokens[] = line.split("\\s+");
			int X = (int) Double.parseDouble(tokens[2]);
			int Y = (int) (graphHeight - Double.parseDouble(tokens[3]));
			Point p = new Point(X, Y);
			tokens[1] = removeQuote(tokens[1]);
			locations.put(tokens[1], p);
		} else if (line.startsWith("edge")) {
			String tokens[] = line.split("\\s+");
			// edge 2 3 17 171.6 118 194.4 95.4 201.667 111.667 205 123 205
			// 123.667 206.333 145 211.6 165.797 232.6 173 240 173 240 173 208.2
			// 95.6 203.458 98.7333 100 200 100.667 200 102

			String FromToInstanceIDString = removeQuote(tokens[1]) + removeQuote(tokens[2]);
			int nPoints = Integer.parseInt(tokens[3]);
			Point points[] = new Point[nPoints];

			int t = 4;
			for (int ip = 0; ip < nPoints; ++ip) {
				points[ip] = new Point((int) Double.parseDouble(tokens[t++]),
						(int) (graphHeight - Double.parseDouble(tokens[t++])));
			}

			controlPoints.put(FromToInstanceIDString, points);
		}
	}

	String removeQuote(String s) {
		return s.replaceAll("\"", "");
	}

	public void perform() throws Exception {
		try {
			// Needs the dot executable on the PATH. A failure, or dot ending with an error, is
			// printed and thrown before the graph is touched.
			Process p = new ProcessBuilder("dot", "-Tplain-ext").start();

			// All input is written and the stream closed before reading, so dot sees end of input.
			// waitFor comes only after the output has been drained.
			OutputStream os = p.getOutputStream();
			OutputStreamWriter osr = new OutputStreamWriter(os);
			BufferedWriter writer = new BufferedWriter(osr);
			writer.write(createDotString());
			writer.flush();
			writer.close();

			InputStream is = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);

			String line = "";
			while ((line = reader.readLine()) != null) {
				parseDotOutput(line);
			}
			reader.close();
			if (p.waitFor() != 0)
				throw new Exception("dot failed with exit status " + p.exitValue());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		dotLayoutGraph();
	}

	private void dotLayoutGraph() throws Exception {
		// The topology is taken before newTopology resets the graph, because the loops below
		// re-insert from it.
		TopologyI top = cloneTopology(graph.getTopology());
		graph.newTopology();
		for (ModuleI m : top.getModules()) {
			graph.insert(locations.get(m.getInstanceID()), m);
		}
		for (ConnectionI c : top.getConnections()) {
			PortDescrI from = c.getFrom();
			PortDescrI to = c.getTo();
			// Ports are found by instance ID and port name joined with no separator, e.g. "m1out",
			// while control points use the colon form "m1:outm2:in".
			DefaultPort fromPort = graph.getPortFromInstancePortName(from
					.getInstanceID()
					+ from.getName());
			DefaultPort toPort = graph.getPortFromInstancePortName(to
					.getInstanceID()
					+ to.getName());
			Point[] pArr = controlPoints.get(from.getInstanceID() + ":"
					+ from.getName() + to.getInstanceID() + ":" + to.getName());
			// A connection that dot returned no edge for is drawn without control points.
			if (pArr == null) {
				graph.connect(fromPort, toPort);
				continue;
			}
			graph.connectWithPoints(fromPort, toPort, Arrays.asList(pArr));
		}

		graph.repaint();
	}

	private TopologyI cloneTopology(TopologyI t) throws Exception{
		// copy through the underlying xml object
		TopologyI res = ConstantsAndUtils.getXmlFactory().createTopology();
		res.setXMLObject(t.getXMLObject());
		return res;
	}

}

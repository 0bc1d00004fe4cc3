package graphanalyser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.TopologyI;

/**
 * Finds cycles in the connections between the modules of a workflow.
 */
public class GraphAnalyser {
	/** the analyser used by the composer's Graph action */
	public static GraphAnalyser frame = new GraphAnalyser();

	private TopologyI graph;

	public void setGraph(TopologyI graph) {
		this.graph = graph;
	}

	/**
	 * True when following the connections from some module leads back to that module.
	 */
	public boolean checkCycle() {
		// Maps each module instance ID to the IDs its connections lead to. Modules with no
		// outgoing connection get no entry, and a repeated connection lists its target twice.
		// setGraph must be called first.
		Map<String, List<String>> next = new HashMap<String, List<String>>();
		for (ConnectionI c : graph.getConnections()) {
			String from = c.getFrom().getInstanceID();
			if (!next.containsKey(from))
				next.put(from, new ArrayList<String>());
			next.get(from).add(c.getTo().getInstanceID());
		}
		// done is shared by all start modules, so each module is expanded only once in the whole
		// check.
		Set<String> done = new HashSet<String>();
		for (String module : next.keySet()) {
			if (leadsBack(module, next, done, new HashSet<String>()))
				return true;
		}
		return false;
	}

	private boolean leadsBack(String module, Map<String, List<String>> next, Set<String> done, Set<String> path) {
		// Tested before done, because a module on the current path is already in done.
		if (path.contains(module))
			return true;
		if (!done.add(module) || !next.containsKey(module))
			return false;
		path.add(module);
		for (String m : next.get(module)) {
			if (leadsBack(m, next, done, path))
				return true;
		}
		// Taken off the path on the way back, so a module reached by two branches is not counted
		// as a cycle.
		path.remove(module);
		return false;
	}
}

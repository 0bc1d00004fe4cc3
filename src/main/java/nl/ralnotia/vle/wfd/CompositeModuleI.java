package nl.ralnotia.vle.wfd;

/**
 * A module made of a workflow; its ports and parameters are exported from the inner modules.
 */
public interface CompositeModuleI extends ModuleI {
	/**
	 * Null when the module has no inner workflow. Such a module writes no topology.
	 */
	TopologyI getTopology();
	void setTopology(TopologyI topology);
}

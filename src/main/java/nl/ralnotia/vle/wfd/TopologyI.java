package nl.ralnotia.vle.wfd;

import java.net.URI;
import java.util.List;

/**
 * A workflow: its modules, connections and task farming, with the layout of its graph.
 */
public interface TopologyI {
	/**
	 * Callers add modules, connections and task farming to these lists directly.
	 */
	List<ModuleI> getModules();
	List<ConnectionI> getConnections();
	List<TaskFarmingI> getTaskFarming();
	/**
	 * The graph layout cache of the workflow's graph.
	 */
	Object getLayout();
	void setLayout(Object layout);
	URI getRtsmURI();
	void setRtsmURI(URI rtsmURI);
	/**
	 * This interface has no getter for the repository URI.
	 */
	void setRepositoryURI(URI repositoryURI);
	/**
	 * Builds the description bean (a VLETopology) of this workflow.
	 */
	Object getXMLObject();
	/**
	 * Reads a VLETopology into this workflow.
	 */
	void setXMLObject(Object xmlObject);
}

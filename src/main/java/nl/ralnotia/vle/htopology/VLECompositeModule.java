package nl.ralnotia.vle.htopology;

/**
 * Description of a module made of a workflow; its ports and parameters name their real port or
 * parameter in that workflow.
 */
public class VLECompositeModule extends VLEModule {
	/**
	 * The inner workflow that the ports' realPort and the parameters' realParameter refer to.
	 */
	private VLETopology topology;

	public VLECompositeModule() {
	}

	public VLETopology getTopology() {
		return topology;
	}

	public void setTopology(VLETopology topology) {
		this.topology = topology;
	}
}

/*
 * A serializable bean describing a whole workflow. It holds arrays of atomic modules, composite
 * modules, connections and task farmings, plus the RTSM and repository URIs as strings.
 * VLECompositeModule holds one of these, so a workflow can contain sub-workflows. The arrays are
 * kept by reference and stay null until set.
 */
package nl.ralnotia.vle.htopology;

/**
 * Description of a workflow.
 */
public class VLETopology implements java.io.Serializable {
	private VLEAtomicModule[] atomicModule;
	private VLECompositeModule[] compositeModule;
	private VLEConnection[] connection;
	private VLETaskFarming[] taskFarming;
	/**
	 * This is held as a plain string, unlike the URI objects Configuration returns.
	 */
	private String rtsmURI;
	private String repositoryURI;

	public VLETopology() {
	}

	public VLEAtomicModule[] getAtomicModule() {
		return atomicModule;
	}

	public void setAtomicModule(VLEAtomicModule[] atomicModule) {
		this.atomicModule = atomicModule;
	}

	public VLECompositeModule[] getCompositeModule() {
		return compositeModule;
	}

	public void setCompositeModule(VLECompositeModule[] compositeModule) {
		this.compositeModule = compositeModule;
	}

	public VLEConnection[] getConnection() {
		return connection;
	}

	public void setConnection(VLEConnection[] connection) {
		this.connection = connection;
	}

	public VLETaskFarming[] getTaskFarming() {
		return taskFarming;
	}

	public void setTaskFarming(VLETaskFarming[] taskFarming) {
		this.taskFarming = taskFarming;
	}

	public String getRtsmURI() {
		return rtsmURI;
	}

	public void setRtsmURI(String rtsmURI) {
		this.rtsmURI = rtsmURI;
	}

	public String getRepositoryURI() {
		return repositoryURI;
	}

	public void setRepositoryURI(String repositoryURI) {
		this.repositoryURI = repositoryURI;
	}
}

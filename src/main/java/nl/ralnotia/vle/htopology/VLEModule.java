/*
 * A serializable bean holding a module's name, instance ID and classification, plus arrays of
 * input ports, output ports, parameters and categories. VLEAtomicModule and VLECompositeModule
 * extend it. The arrays are stored and returned by reference and stay null until set.
 */
package nl.ralnotia.vle.htopology;

/**
 * Description of a module: its ports, parameters and categories.
 */
public class VLEModule implements java.io.Serializable {
	private String name;
	/**
	 * VLEPortDescr and VLEParameterDescr point at this instance by matching their instanceID to
	 * this value.
	 */
	private String instanceID;
	private String classification;
	private VLEInputPort[] VLEInputPort;
	private VLEOutputPort[] VLEOutputPort;
	private VLEParameter[] VLEParameter;
	private VLECategory[] category;

	public VLEModule() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public VLEInputPort[] getVLEInputPort() {
		return VLEInputPort;
	}

	public void setVLEInputPort(VLEInputPort[] VLEInputPort) {
		this.VLEInputPort = VLEInputPort;
	}

	public VLEOutputPort[] getVLEOutputPort() {
		return VLEOutputPort;
	}

	public void setVLEOutputPort(VLEOutputPort[] VLEOutputPort) {
		this.VLEOutputPort = VLEOutputPort;
	}

	public VLEParameter[] getVLEParameter() {
		return VLEParameter;
	}

	public void setVLEParameter(VLEParameter[] VLEParameter) {
		this.VLEParameter = VLEParameter;
	}

	public VLECategory[] getCategory() {
		return category;
	}

	public void setCategory(VLECategory[] category) {
		this.category = category;
	}
}

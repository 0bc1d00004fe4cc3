/*
 * A serializable bean pointing at one port of a module instance by instance ID, port name and
 * type. A connection uses two of these as its ends, and a composite module's port uses one as its
 * real port.
 */
package nl.ralnotia.vle.htopology;

/**
 * Names a port of one module instance.
 */
public class VLEPortDescr implements java.io.Serializable {
	private String instanceID;
	private String name;
	private String type;

	public VLEPortDescr() {
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

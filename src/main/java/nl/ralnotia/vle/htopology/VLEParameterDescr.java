/*
 * A serializable bean pointing at one parameter of a module instance by instance ID and name, with
 * its type and a value. VLETaskFarming uses it to name the farmed parameter, and VLEParameter uses
 * it to name its real parameter.
 */
package nl.ralnotia.vle.htopology;

/**
 * Names a parameter of one module instance.
 */
public class VLEParameterDescr implements java.io.Serializable {
	private String instanceID;
	private String name;
	private String type;
	private String value;

	public VLEParameterDescr() {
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

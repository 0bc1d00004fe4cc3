/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RTSM;

public class GetModuleRequestElement implements java.io.Serializable {
	private String instanceID;

	public GetModuleRequestElement() {
	}

	public GetModuleRequestElement(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
}

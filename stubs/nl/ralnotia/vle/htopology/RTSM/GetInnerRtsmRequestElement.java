/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RTSM;

public class GetInnerRtsmRequestElement implements java.io.Serializable {
	private String instanceID;

	public GetInnerRtsmRequestElement() {
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
}

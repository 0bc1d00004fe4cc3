/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RTSM;

public class ConnectVncRequestElement implements java.io.Serializable {
	private String instanceID;
	private ConnectorURL vncURL;

	public ConnectVncRequestElement() {
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public ConnectorURL getVncURL() {
		return vncURL;
	}

	public void setVncURL(ConnectorURL vncURL) {
		this.vncURL = vncURL;
	}
}

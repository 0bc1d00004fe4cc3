package nl.ralnotia.vle.wfd;

/**
 * Names a port of one module instance.
 */
public interface PortDescrI {
	/**
	 * Identifies a port within a workflow by module instance ID plus port name.
	 */
	String getInstanceID();
	void setInstanceID(String instanceID);
	String getName();
	void setName(String name);
	String getType();
	void setType(String type);
}

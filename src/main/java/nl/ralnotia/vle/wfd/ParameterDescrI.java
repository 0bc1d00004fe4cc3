package nl.ralnotia.vle.wfd;

/**
 * Names a parameter of one module instance.
 */
public interface ParameterDescrI {
	/**
	 * Unlike ParameterI it carries an instance ID, so it can name a parameter of any module in a
	 * workflow.
	 */
	String getInstanceID();
	void setInstanceID(String instanceID);
	String getName();
	void setName(String name);
	String getType();
	void setType(String type);
	String getValue();
	void setValue(String value);
}

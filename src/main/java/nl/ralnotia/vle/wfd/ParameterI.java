/*
 * Gets and sets a module parameter's name, type and value.
 */
package nl.ralnotia.vle.wfd;

public interface ParameterI {
	String getName();
	void setName(String name);
	String getType();
	void setType(String type);
	String getValue();
	void setValue(String value);
}

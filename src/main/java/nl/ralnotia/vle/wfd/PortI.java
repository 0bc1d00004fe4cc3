/*
 * Gets and sets the name and type of a module port.
 */
package nl.ralnotia.vle.wfd;

public interface PortI {
	String getName();
	void setName(String name);
	String getType();
	void setType(String type);
}

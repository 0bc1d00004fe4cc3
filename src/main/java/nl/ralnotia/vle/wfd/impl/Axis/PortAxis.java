/*
 * Shared base of the input and output port classes, whose toBean and fromBean write and read these
 * two fields.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.wfd.PortI;

/**
 * Name and type of a port.
 */
public abstract class PortAxis implements PortI {
	private String name;
	private String type;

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

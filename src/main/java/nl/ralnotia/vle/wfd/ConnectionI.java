package nl.ralnotia.vle.wfd;

/**
 * A connection from an output port to an input port.
 */
public interface ConnectionI {
	/**
	 * Each end names its port by instance ID and port name, as the modules in the workflow carry
	 * them.
	 */
	PortDescrI getFrom();
	void setFrom(PortDescrI from);
	PortDescrI getTo();
	void setTo(PortDescrI to);
}

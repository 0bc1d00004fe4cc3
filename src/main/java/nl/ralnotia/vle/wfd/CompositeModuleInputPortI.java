package nl.ralnotia.vle.wfd;

/**
 * An input port of a composite module, exported from the real port of an inner module.
 */
public interface CompositeModuleInputPortI extends InputPortI {
	/**
	 * The inner module's port, named by that module's instance ID and the port name.
	 */
	PortDescrI getRealPort();
	void setRealPort(PortDescrI realPort);
}

package nl.ralnotia.vle.wfd;

/**
 * A module that runs one program on a grid host.
 */
public interface AtomicModuleI extends ModuleI {
	/**
	 * The host string as given, for example localhost/jobmanager-fork in the sample workflow.
	 */
	String getHost();
	void setHost(String host);
}

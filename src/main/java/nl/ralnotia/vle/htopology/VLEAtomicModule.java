package nl.ralnotia.vle.htopology;

/**
 * Description of a module that runs one program on a grid host.
 */
public class VLEAtomicModule extends VLEModule {
	/**
	 * Null until set.
	 */
	private String host;

	public VLEAtomicModule() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}

package nl.ralnotia.vle.htopology;

/**
 * An output port; realPort is set for the ports of a composite module only.
 */
public class VLEOutputPort implements java.io.Serializable {
	private String name;
	private String type;
	private VLEPortDescr realPort;

	public VLEOutputPort() {
	}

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

	public VLEPortDescr getRealPort() {
		return realPort;
	}

	public void setRealPort(VLEPortDescr realPort) {
		this.realPort = realPort;
	}
}

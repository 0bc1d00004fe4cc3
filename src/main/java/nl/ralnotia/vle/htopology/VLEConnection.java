package nl.ralnotia.vle.htopology;

/**
 * A connection from an output port to an input port.
 */
public class VLEConnection implements java.io.Serializable {
	/**
	 * Each end names a port by instance ID and port name. Both are null until set.
	 */
	private VLEPortDescr from;
	private VLEPortDescr to;

	public VLEConnection() {
	}

	public VLEPortDescr getFrom() {
		return from;
	}

	public void setFrom(VLEPortDescr from) {
		this.from = from;
	}

	public VLEPortDescr getTo() {
		return to;
	}

	public void setTo(VLEPortDescr to) {
		this.to = to;
	}
}

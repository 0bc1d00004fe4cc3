/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RM;

public class SetRTSMFactoryRequestElement implements java.io.Serializable {
	private String rtsmFactory;

	public SetRTSMFactoryRequestElement() {
	}

	public String getRtsmFactory() {
		return rtsmFactory;
	}

	public void setRtsmFactory(String rtsmFactory) {
		this.rtsmFactory = rtsmFactory;
	}
}

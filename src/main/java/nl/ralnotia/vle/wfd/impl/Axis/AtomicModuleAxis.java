/*
 * Adds a host to the module state ModuleAxis keeps; to convert, it lets ModuleAxis fill or read
 * the shared fields of a VLEAtomicModule and then handles the host itself.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEAtomicModule;
import nl.ralnotia.vle.wfd.AtomicModuleI;

public class AtomicModuleAxis extends ModuleAxis implements AtomicModuleI {
	private String host;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Object getXMLObject() {
		VLEAtomicModule bean = new VLEAtomicModule();
		writeBean(bean);
		bean.setHost(host);
		return bean;
	}

	public void setXMLObject(Object xmlObject) {
		// Any other bean type fails this cast with ClassCastException.
		VLEAtomicModule bean = (VLEAtomicModule) xmlObject;
		readBean(bean);
		host = bean.getHost();
	}
}

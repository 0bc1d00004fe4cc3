/*
 * A plain input port whose toBean writes only name and type; fromBean returns the composite
 * module's exported-port subclass instead when the bean has a real port.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEInputPort;
import nl.ralnotia.vle.wfd.InputPortI;

public class InputPortAxis extends PortAxis implements InputPortI {

	VLEInputPort toBean() {
		VLEInputPort bean = new VLEInputPort();
		bean.setName(getName());
		bean.setType(getType());
		return bean;
	}

	static InputPortAxis fromBean(VLEInputPort bean) {
		InputPortAxis port = bean.getRealPort() == null ? new InputPortAxis()
				: new CompositeModuleAxis.InputPortAxis(PortDescrAxis.fromBean(bean.getRealPort()));
		port.setName(bean.getName());
		port.setType(bean.getType());
		return port;
	}
}

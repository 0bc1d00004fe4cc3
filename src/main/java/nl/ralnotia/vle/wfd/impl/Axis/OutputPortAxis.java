/*
 * A plain output port whose toBean writes only name and type; fromBean returns the composite
 * module's exported-port subclass instead when the bean has a real port.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEOutputPort;
import nl.ralnotia.vle.wfd.OutputPortI;

public class OutputPortAxis extends PortAxis implements OutputPortI {

	VLEOutputPort toBean() {
		VLEOutputPort bean = new VLEOutputPort();
		bean.setName(getName());
		bean.setType(getType());
		return bean;
	}

	static OutputPortAxis fromBean(VLEOutputPort bean) {
		OutputPortAxis port = bean.getRealPort() == null ? new OutputPortAxis()
				: new CompositeModuleAxis.OutputPortAxis(PortDescrAxis.fromBean(bean.getRealPort()));
		port.setName(bean.getName());
		port.setType(bean.getType());
		return port;
	}
}

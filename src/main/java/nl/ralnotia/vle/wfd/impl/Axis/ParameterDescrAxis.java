/*
 * Gets its four fields from the VLEParameterDescr it extends. toBean copies instance ID, name,
 * type and value from any ParameterDescrI into a new plain bean, and fromBean copies them back
 * into a new ParameterDescrAxis. Both map null to null, so an absent real or farmed parameter
 * passes through.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEParameterDescr;
import nl.ralnotia.vle.wfd.ParameterDescrI;

public class ParameterDescrAxis extends VLEParameterDescr implements ParameterDescrI {

	static VLEParameterDescr toBean(ParameterDescrI descr) {
		if (descr == null)
			return null;
		VLEParameterDescr bean = new VLEParameterDescr();
		bean.setInstanceID(descr.getInstanceID());
		bean.setName(descr.getName());
		bean.setType(descr.getType());
		bean.setValue(descr.getValue());
		return bean;
	}

	static ParameterDescrAxis fromBean(VLEParameterDescr bean) {
		if (bean == null)
			return null;
		ParameterDescrAxis descr = new ParameterDescrAxis();
		descr.setInstanceID(bean.getInstanceID());
		descr.setName(bean.getName());
		descr.setType(bean.getType());
		descr.setValue(bean.getValue());
		return descr;
	}

}

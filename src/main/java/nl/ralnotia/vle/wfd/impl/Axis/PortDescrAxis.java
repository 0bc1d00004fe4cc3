/*
 * Gets its fields from the VLEPortDescr it extends; toBean copies instance ID, name and type from
 * any PortDescrI into a new plain bean, fromBean copies them back into a new PortDescrAxis, and
 * each returns null for null.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEPortDescr;
import nl.ralnotia.vle.wfd.PortDescrI;

public class PortDescrAxis extends VLEPortDescr implements PortDescrI {

	static VLEPortDescr toBean(PortDescrI descr) {
		if (descr == null)
			return null;
		VLEPortDescr bean = new VLEPortDescr();
		bean.setInstanceID(descr.getInstanceID());
		bean.setName(descr.getName());
		bean.setType(descr.getType());
		return bean;
	}

	static PortDescrAxis fromBean(VLEPortDescr bean) {
		if (bean == null)
			return null;
		PortDescrAxis descr = new PortDescrAxis();
		descr.setInstanceID(bean.getInstanceID());
		descr.setName(bean.getName());
		descr.setType(bean.getType());
		return descr;
	}
}

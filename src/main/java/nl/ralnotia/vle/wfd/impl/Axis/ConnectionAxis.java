/*
 * Joins two port descriptors; toBean and fromBean convert each end through PortDescrAxis, so a
 * null end stays null and the result holds new descriptor objects, not the ones passed in.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEConnection;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.PortDescrI;

public class ConnectionAxis implements ConnectionI {
	private PortDescrI from;
	private PortDescrI to;

	public PortDescrI getFrom() {
		return from;
	}

	public void setFrom(PortDescrI from) {
		this.from = from;
	}

	public PortDescrI getTo() {
		return to;
	}

	public void setTo(PortDescrI to) {
		this.to = to;
	}

	VLEConnection toBean() {
		VLEConnection bean = new VLEConnection();
		bean.setFrom(PortDescrAxis.toBean(from));
		bean.setTo(PortDescrAxis.toBean(to));
		return bean;
	}

	static ConnectionAxis fromBean(VLEConnection bean) {
		ConnectionAxis connection = new ConnectionAxis();
		connection.setFrom(PortDescrAxis.fromBean(bean.getFrom()));
		connection.setTo(PortDescrAxis.fromBean(bean.getTo()));
		return connection;
	}
}

/*
 * Stand-in for the WS-BaseNotification locator of the same name: the client port of a
 * notification producer, reached at its endpoint reference's address.
 */
package org.oasis.wsn;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class WSBaseNotificationServiceAddressingLocator {

	public NotificationProducer getNotificationProducerPort(EndpointReferenceType producer) throws ServiceException {
		return RuntimeCall.port(NotificationProducer.class, producer);
	}
}

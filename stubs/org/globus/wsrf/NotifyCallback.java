/*
 * Stand-in for the WSRF interface of the same name: receives the notifications sent to a
 * notification consumer.
 */
package org.globus.wsrf;

import java.util.List;

import org.apache.axis.message.addressing.EndpointReferenceType;

public interface NotifyCallback {
	/**
	 * @param topicPath the topic, a QName, as its only element
	 * @param producer the endpoint reference of the resource that sent the notification
	 * @param message a ResourcePropertyValueChangeNotificationElementType
	 */
	void deliver(List topicPath, EndpointReferenceType producer, Object message);
}

/*
 * Stand-in for the WSRF class of the same name: a listener on the loopback interface that hands
 * the notifications sent to each consumer's endpoint reference to that consumer's callback.
 */
package org.globus.wsrf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationTypeNewValue;

import com.sun.net.httpserver.HttpServer;

public class NotificationConsumerManager {
	private static NotificationConsumerManager instance;

	private final Map<String, NotifyCallback> consumers = new ConcurrentHashMap<String, NotifyCallback>();
	private HttpServer server;

	public static synchronized NotificationConsumerManager getInstance() {
		if (instance == null)
			instance = new NotificationConsumerManager();
		return instance;
	}

	public synchronized void startListening() throws IOException {
		if (server != null)
			return;
		// The listener is bound to the loopback interface only, at a port the system picks, so
		// only producers on this host can reach it; the WSRF manager's embedded container also
		// takes notifications from other hosts.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> RuntimeCall.serve(exchange, (call, path) -> this));
		server.start();
	}

	/**
	 * An endpoint reference of the listener with a fresh key, whose notifications go to the
	 * callback.
	 */
	public EndpointReferenceType createNotificationConsumer(NotifyCallback callback) throws ResourceException {
		try {
			String key = UUID.randomUUID().toString();
			Address address = new Address("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/NotificationConsumerService");
			consumers.put(key, callback);
			return new EndpointReferenceType(address, key);
		} catch (Exception e) {
			throw new ResourceException("Cannot create notification consumer", e);
		}
	}

	public void removeNotificationConsumer(EndpointReferenceType consumer) throws ResourceException {
		consumers.remove(consumer.resourceKey());
	}

	/**
	 * Called by a notification producer: the new value of the topic's resource property.
	 */
	public void deliver(String consumerKey, QName topic, EndpointReferenceType producer, String newValue) {
		NotifyCallback callback = consumers.get(consumerKey);
		if (callback == null)
			return;
		MessageElement value = new MessageElement(topic);
		value.setValue(newValue);
		ResourcePropertyValueChangeNotificationType notification = new ResourcePropertyValueChangeNotificationType(
				new ResourcePropertyValueChangeNotificationTypeNewValue(new MessageElement[] { value }));
		List<QName> topicPath = Collections.singletonList(topic);
		callback.deliver(topicPath, producer, new ResourcePropertyValueChangeNotificationElementType(notification));
	}
}

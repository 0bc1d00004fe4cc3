/*
 * Stand-in for the WSRF notification message of the same name.
 */
package org.globus.wsrf.core.notification;

import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class ResourcePropertyValueChangeNotificationElementType {
	/**
	 * Unlike the generated WSRF bean, this holds its notification fixed from construction, with no
	 * setter and no no-argument constructor.
	 */
	private final ResourcePropertyValueChangeNotificationType notification;

	public ResourcePropertyValueChangeNotificationElementType(ResourcePropertyValueChangeNotificationType notification) {
		this.notification = notification;
	}

	public ResourcePropertyValueChangeNotificationType getResourcePropertyValueChangeNotification() {
		return notification;
	}
}

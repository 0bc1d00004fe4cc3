/*
 * Stand-in for the WS-ResourceProperties type of the same name: the change of a resource
 * property.
 */
package org.oasis.wsrf.properties;

/**
 * Holds no old value, unlike the WS-ResourceProperties message.
 */
public class ResourcePropertyValueChangeNotificationType {
	private final ResourcePropertyValueChangeNotificationTypeNewValue newValue;

	public ResourcePropertyValueChangeNotificationType(ResourcePropertyValueChangeNotificationTypeNewValue newValue) {
		this.newValue = newValue;
	}

	public ResourcePropertyValueChangeNotificationTypeNewValue getNewValue() {
		return newValue;
	}
}

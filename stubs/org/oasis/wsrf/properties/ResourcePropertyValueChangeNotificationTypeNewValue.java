/*
 * Stand-in for the WS-ResourceProperties type of the same name: the new value of a resource
 * property, as XML elements.
 */
package org.oasis.wsrf.properties;

import org.apache.axis.message.MessageElement;

public class ResourcePropertyValueChangeNotificationTypeNewValue {
	private final MessageElement[] _any;

	public ResourcePropertyValueChangeNotificationTypeNewValue(MessageElement[] _any) {
		this._any = _any;
	}

	public MessageElement[] get_any() {
		return _any;
	}
}

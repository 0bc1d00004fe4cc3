/*
 * Stand-in for the WS-Addressing client type of the same name: the address of a service and the
 * key of one of its resources.
 */
package org.apache.axis.message.addressing;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;

public class EndpointReferenceType implements Serializable {
	public static final String NS = "http://schemas.xmlsoap.org/ws/2004/03/addressing";
	/**
	 * Name of the reference property that holds a resource key.
	 */
	public static final QName RESOURCE_KEY = new QName("http://vle.ralnotia.nl/rtsm", "ResourceKey");

	private AttributedURI address;
	private ReferencePropertiesType properties;

	public EndpointReferenceType() {
	}

	public EndpointReferenceType(AttributedURI address) {
		this.address = address;
	}

	/**
	 * An endpoint of the given address; a non-null key becomes its only reference property.
	 */
	public EndpointReferenceType(AttributedURI address, String key) {
		this.address = address;
		if (key != null) {
			MessageElement element = new MessageElement(RESOURCE_KEY);
			element.setValue(key);
			properties = new ReferencePropertiesType(new MessageElement[] { element });
		}
	}

	public AttributedURI getAddress() {
		return address;
	}

	public void setAddress(AttributedURI address) {
		this.address = address;
	}

	public ReferencePropertiesType getProperties() {
		return properties;
	}

	public void setProperties(ReferencePropertiesType properties) {
		this.properties = properties;
	}

	/**
	 * The resource key, or null for the service itself.
	 */
	public String resourceKey() {
		if (properties == null || properties.get_any() == null || properties.get_any().length == 0)
			return null;
		return properties.get_any()[0].getValue();
	}

	public String toString() {
		return "Address: " + address + (resourceKey() == null ? "" : "\nReference property[0]: " + resourceKey());
	}
}

/*
 * Stand-in for the WS-Addressing client type of the same name: the reference properties of an
 * endpoint, as XML elements.
 */
package org.apache.axis.message.addressing;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.message.MessageElement;

public class ReferencePropertiesType implements Serializable {
	private MessageElement[] _any;

	public ReferencePropertiesType() {
	}

	public ReferencePropertiesType(MessageElement[] _any) {
		this._any = _any;
	}

	public MessageElement[] get_any() {
		return _any;
	}

	public void set_any(MessageElement[] _any) {
		this._any = _any;
	}

	private static final TypeDesc typeDesc = new TypeDesc(ReferencePropertiesType.class);
	static {
		typeDesc.setXmlType(new QName(EndpointReferenceType.NS, "ReferencePropertiesType"));
	}

	/**
	 * Lets Axis write and read the elements as the content of this type.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}

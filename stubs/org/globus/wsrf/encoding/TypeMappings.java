/*
 * Part of the stand-in for the WSRF encoding classes: registers with Axis the types that
 * ObjectSerializer and ObjectDeserializer meet.
 */
package org.globus.wsrf.encoding;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.xml.namespace.QName;

import org.apache.axis.client.AxisClient;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.message.MessageElement;
import org.apache.axis.AxisEngine;
import org.apache.axis.MessageContext;

class TypeMappings {

	/**
	 * A literal-encoding message context whose type mapping knows the given class and the
	 * classes of its properties.
	 */
	static MessageContext context(Class<?> type) {
		MessageContext mc = new MessageContext(new AxisClient());
		mc.setEncodingStyle("");
		mc.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		mc.setProperty(AxisEngine.PROP_SEND_XSI, Boolean.FALSE);
		register(mc.getTypeMapping(), type);
		return mc;
	}

	static QName typeName(Class<?> type) {
		return new QName("java:" + type.getPackage().getName(), type.getSimpleName());
	}

	private static void register(TypeMapping tm, Class<?> type) {
		while (type.isArray())
			type = type.getComponentType();
		if (type.isPrimitive() || type.getName().startsWith("java.") || type == MessageElement.class
				|| tm.getTypeQName(type) != null)
			return;
		// Each class gets a type name made here from its Java package and simple name, whereas the
		// WSRF encoder uses the schema type names registered in the Globus type mappings.
		QName qname = typeName(type);
		if (org.apache.axis.types.URI.class.isAssignableFrom(type)) {
			tm.register(type, qname, new SimpleSerializerFactory(type, qname), new SimpleDeserializerFactory(type, qname));
			return;
		}
		tm.register(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
		try {
			BeanInfo info = Introspector.getBeanInfo(type, Object.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getPropertyType() != null)
					register(tm, pd.getPropertyType());
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

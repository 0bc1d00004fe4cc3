/*
 * Stand-in for the WSRF encoding class of the same name: writes an object as an XML element
 * with Axis 1.4's serializers.
 */
package org.globus.wsrf.encoding;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;

public class ObjectSerializer {

	public static String toString(Object obj, QName name) throws SerializationException {
		StringWriter writer = new StringWriter();
		serialize(writer, obj, name);
		return writer.toString();
	}

	public static void serialize(Writer writer, Object obj, QName name) throws SerializationException {
		try {
			SerializationContext context = new SerializationContext(writer,
					TypeMappings.context(obj == null ? Object.class : obj.getClass()));
			context.setPretty(true);
			context.setSendDecl(false);
			context.serialize(name, null, obj, null, Boolean.TRUE, Boolean.FALSE);
			writer.flush();
		} catch (Exception e) {
			throw new SerializationException("Cannot serialize " + name, e);
		}
	}
}

/*
 * Stand-in for the WSRF encoding class of the same name: reads an object from an XML element
 * with Axis 1.4's deserializers.
 */
package org.globus.wsrf.encoding;

import java.io.BufferedReader;
import java.io.StringReader;

import org.apache.axis.Message;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.message.SOAPBodyElement;
import org.xml.sax.InputSource;

public class ObjectDeserializer {
	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Reads the document's element as an object of the given class.
	 */
	public static Object deserialize(InputSource input, Class type) throws DeserializationException {
		try {
			StringBuilder text = new StringBuilder();
			// Only the character stream is read, so a source given only as a byte stream or system
			// id fails here, unlike WSRF's.
			BufferedReader reader = new BufferedReader(input.getCharacterStream());
			for (String line; (line = reader.readLine()) != null;)
				text.append(line).append('\n');
			String document = text.toString().replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
			// Axis reads elements from a message body
			String message = "<e:Envelope xmlns:e=\"" + ENVELOPE + "\"><e:Body>" + document + "</e:Body></e:Envelope>";
			DeserializationContext context = new DeserializationContext(new InputSource(new StringReader(message)),
					TypeMappings.context(type), Message.REQUEST);
			context.parse();
			SOAPBodyElement body = context.getEnvelope().getFirstBody();
			if (body == null)
				throw new IllegalArgumentException("no element");
			return body.getObjectValue(type);
		} catch (Exception e) {
			throw new DeserializationException("Cannot deserialize " + type.getName(), e);
		}
	}
}

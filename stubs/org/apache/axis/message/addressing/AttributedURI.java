/*
 * Stand-in for the WS-Addressing client type of the same name: an address URI.
 */
package org.apache.axis.message.addressing;

import org.apache.axis.types.URI;

public class AttributedURI extends URI {

	public AttributedURI() {
	}

	public AttributedURI(String uri) throws MalformedURIException {
		super(uri);
	}
}

/*
 * Stand-in for the WS-Addressing client type of the same name: the address of an endpoint.
 */
package org.apache.axis.message.addressing;

public class Address extends AttributedURI {

	public Address() {
	}

	public Address(String uri) throws MalformedURIException {
		super(uri);
	}
}

/*
 * Stand-in for the WSRF addressing helper of the same name.
 */
package org.globus.wsrf.utils;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.types.URI.MalformedURIException;
import org.globus.wsrf.ResourceKey;

public class AddressingUtils {

	/**
	 * An endpoint reference of the address, for the resource of the key, or for the service
	 * itself when the key is null.
	 */
	public static EndpointReferenceType createEndpointReference(String address, ResourceKey key)
			throws MalformedURIException {
		// The key's value goes in as text under RESOURCE_KEY, not under the key's own name as in
		// WSRF.
		return new EndpointReferenceType(new Address(address), key == null ? null : String.valueOf(key.getValue()));
	}
}

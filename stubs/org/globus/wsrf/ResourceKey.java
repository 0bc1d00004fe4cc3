/*
 * Stand-in for the WSRF type of the same name: the key of a resource of a service.
 */
package org.globus.wsrf;

public interface ResourceKey {
	/**
	 * Only getValue is here, while the WSRF ResourceKey also has getName and toSOAPElement.
	 */
	Object getValue();
}

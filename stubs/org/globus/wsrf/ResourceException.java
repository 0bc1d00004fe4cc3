/*
 * Stand-in for the WSRF exception of the same name.
 */
package org.globus.wsrf;

public class ResourceException extends Exception {

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Stand-in for the WSRF encoding exception of the same name.
 */
package org.globus.wsrf.encoding;

public class SerializationException extends Exception {

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Stand-in for the WSRF encoding exception of the same name.
 */
package org.globus.wsrf.encoding;

public class DeserializationException extends Exception {

	public DeserializationException(String message, Throwable cause) {
		super(message, cause);
	}
}

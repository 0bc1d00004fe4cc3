/*
 * Stand-in for the WSRF security constants of the same name.
 */
package org.globus.wsrf.security;

public class Constants {
	/**
	 * Messages are signed.
	 */
	public static final Integer SIGNATURE = Integer.valueOf(1);
}

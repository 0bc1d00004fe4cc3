/*
 * Stand-in for the WSRF client authorization of the same name: the service must run on the
 * host it is addressed at.
 */
package org.globus.wsrf.impl.security.authorization;

import org.globus.wsrf.security.authorization.client.Authorization;

/**
 * Unlike the WSRF class, this checks no host at all.
 */
public class HostAuthorization implements Authorization {
	private static final HostAuthorization instance = new HostAuthorization();

	public static HostAuthorization getInstance() {
		return instance;
	}
}

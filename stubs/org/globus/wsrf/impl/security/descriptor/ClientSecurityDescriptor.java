/*
 * Stand-in for the WSRF client security settings of the same name.
 */
package org.globus.wsrf.impl.security.descriptor;

import org.globus.wsrf.security.authorization.client.Authorization;

/**
 * Settings are only stored, so nothing here applies signing, transport protection or
 * authorization.
 */
public class ClientSecurityDescriptor {
	private Authorization authz;
	private Integer gsiSecureMsg;
	private Integer gsiTransport;

	public void setAuthz(Authorization authz) {
		this.authz = authz;
	}

	public void setGSISecureMsg(Integer protection) {
		this.gsiSecureMsg = protection;
	}

	public void setGSITransport(Integer protection) {
		this.gsiTransport = protection;
	}
}

/*
 * Stand-in for the client of the credential delegation service, which runs in this process:
 * it hands out a certificate chain to delegate on and gives each delegation a fresh endpoint
 * reference at the delegation service's address.
 */
package org.globus.delegation;

import java.security.cert.X509Certificate;
import java.util.UUID;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.gsi.GlobusCredential;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;

public class DelegationUtil {

	/**
	 * The certificate chain that the service's delegated credentials are bound to: here, that of
	 * the default credential.
	 */
	public static X509Certificate[] getCertificateChainRP(EndpointReferenceType delegationFactory,
			ClientSecurityDescriptor security) throws Exception {
		return GlobusCredential.getDefaultCredential().getCertificateChain();
	}

	/**
	 * Delegates the credential and gives the endpoint reference of the delegated credential.
	 */
	public static EndpointReferenceType delegate(String url, GlobusCredential credential, X509Certificate certificate,
			int lifetime, boolean fullDelegation, ClientSecurityDescriptor security) throws Exception {
		if (credential == null || certificate == null)
			throw new IllegalArgumentException("No credential to delegate");
		credential.verify();
		// Unlike Globus, this sends nothing to the service, and ignores lifetime, fullDelegation
		// and security.
		return new EndpointReferenceType(new Address(url), UUID.randomUUID().toString());
	}
}

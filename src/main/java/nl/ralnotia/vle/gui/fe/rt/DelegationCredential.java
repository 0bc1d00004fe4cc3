package nl.ralnotia.vle.gui.fe.rt;

import java.security.cert.X509Certificate;

import nl.ralnotia.vle.gui.Configuration;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.delegation.DelegationUtil;
import org.globus.gsi.GlobusCredential;
import org.globus.wsrf.impl.security.authorization.HostAuthorization;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.globus.wsrf.security.Constants;
import org.globus.wsrf.utils.AddressingUtils;

/**
 * A class to obtain a delegation credential.
 */
public class DelegationCredential
{

	/**
	 * Obtain a delegation credential, using the target delegation factory service URI given in Configuration class.
	 * 
	 * On error, returns null.
	 * 
	 * @return EndpointReference, null on errors 
	 */
	public static EndpointReferenceType getDelegationCredential()
	{
		// Stays null if anything below throws, which is how callers learn that delegation failed.
		EndpointReferenceType delegationEPR = null;

		try
		{
			delegationEPR = AddressingUtils.createEndpointReference(Configuration.getInstance()
					.getDelegationFactoryServiceURI().toASCIIString(), null);

			ClientSecurityDescriptor clientSecurity = new ClientSecurityDescriptor();

			clientSecurity.setAuthz(HostAuthorization.getInstance()); // TODO: configuration of authz parameter?
			clientSecurity.setGSISecureMsg(Constants.SIGNATURE); // TODO: configuration of secure message mode?
			clientSecurity.setGSITransport(Constants.SIGNATURE); // TODO: configuration of transport mode?

			// Get the public certificate that the delegation service will use
			// to encrypt the delegation credential
			X509Certificate[] certsToDelegateOn;
			// Fetches the certificate chain from the factory service first, because the delegated
			// credential has to be bound to the service's own public key.
			certsToDelegateOn = DelegationUtil.getCertificateChainRP(delegationEPR, clientSecurity);

			// Only the first certificate in the chain is used to encrypt
			X509Certificate certToSign = certsToDelegateOn[0];

			// Delegate over the same connection (fullDelegation)
			delegationEPR = DelegationUtil.delegate(Configuration.getInstance().getDelegationFactoryServiceURI()
					.toASCIIString(), GlobusCredential.getDefaultCredential(), certToSign, 216000, true, clientSecurity); // Allow full delegation.
		}
		catch (Exception e)
		{
			// Every failure, including an empty certificate chain, is printed and gives null, also
			// when the factory endpoint was already made.
			e.printStackTrace();
			delegationEPR = null;
		}

		return delegationEPR;
	}
}

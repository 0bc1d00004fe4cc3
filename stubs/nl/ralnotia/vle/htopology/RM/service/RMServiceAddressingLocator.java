/*
 * Part of the stand-in for the workflow runtime services: the client port of a resource
 * manager resource.
 */
package nl.ralnotia.vle.htopology.RM.service;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.htopology.RM.RMPortType;
import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class RMServiceAddressingLocator {

	public RMPortType getRMPortTypePort(EndpointReferenceType epr) throws ServiceException {
		return RuntimeCall.port(RMPortType.class, epr);
	}
}

/*
 * Part of the stand-in for the workflow runtime services: the client port of the resource
 * manager factory.
 */
package nl.ralnotia.vle.htopology.RM.Factory.service;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.htopology.RM.Factory.RMFactoryPortType;
import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class RMFactoryServiceAddressingLocator {

	public RMFactoryPortType getRMFactoryPortTypePort(EndpointReferenceType epr) throws ServiceException {
		return RuntimeCall.port(RMFactoryPortType.class, epr);
	}
}

/*
 * Part of the stand-in for the workflow runtime services: the client port of the RTSM factory.
 */
package nl.ralnotia.vle.htopology.RTSM.Factory.service;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.htopology.RTSM.Factory.RTSMFactoryPortType;
import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class RTSMFactoryServiceAddressingLocator {

	public RTSMFactoryPortType getRTSMFactoryPortTypePort(EndpointReferenceType epr) throws ServiceException {
		return RuntimeCall.port(RTSMFactoryPortType.class, epr);
	}
}

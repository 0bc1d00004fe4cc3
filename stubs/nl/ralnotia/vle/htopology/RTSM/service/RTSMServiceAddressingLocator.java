/*
 * Part of the stand-in for the workflow runtime services: the client ports of RTSM and module
 * resources.
 */
package nl.ralnotia.vle.htopology.RTSM.service;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.htopology.RTSM.ModulePortType;
import nl.ralnotia.vle.htopology.RTSM.RTSMPortType;
import nl.ralnotia.vle.rtsm.service.RuntimeCall;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class RTSMServiceAddressingLocator {

	public RTSMPortType getRTSMPortTypePort(EndpointReferenceType epr) throws ServiceException {
		return RuntimeCall.port(RTSMPortType.class, epr);
	}

	public ModulePortType getModulePortTypePort(EndpointReferenceType epr) throws ServiceException {
		return RuntimeCall.port(ModulePortType.class, epr);
	}
}

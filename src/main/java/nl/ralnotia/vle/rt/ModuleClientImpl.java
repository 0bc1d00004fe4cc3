/*
 * Wraps the remote service port of one module instance and forwards log and status queries to it
 * as string-returning calls. RTSMClientImpl.getModuleRT builds it from the module's endpoint
 * reference and its workflow description. The description is used only to decide whether a status
 * query is sent at all.
 */
package nl.ralnotia.vle.rt;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.htopology.RTSM.GetModuleStatusRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetStdErrLogRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetStdOutLogRequestElement;
import nl.ralnotia.vle.htopology.RTSM.ModulePortType;
import nl.ralnotia.vle.htopology.RTSM.service.RTSMServiceAddressingLocator;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.ModuleI;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class ModuleClientImpl implements ModuleClientI {
	private final EndpointReferenceType epr;
	private final ModulePortType modulePortType;
	private final ModuleI module;
	
	/**
	 * Shared by every instance; each constructor asks it for a port bound to its own EPR.
	 */
	private static final RTSMServiceAddressingLocator rtsmInstanceLocator = new RTSMServiceAddressingLocator();

	
	public ModuleClientImpl(EndpointReferenceType epr, ModuleI module) throws ServiceException {
		this.module = module;
		this.epr = epr;
		// The port is fixed at construction, so a client never switches to another endpoint.
		modulePortType = rtsmInstanceLocator.getModulePortTypePort(epr);
	}
	
	public EndpointReferenceType getEpr() {
		return epr;
	}
	
	public String getStdErr()  throws java.rmi.RemoteException {
		GetStdErrLogRequestElement getStdErrLogRequest = new GetStdErrLogRequestElement();
		return modulePortType.getStdErr(getStdErrLogRequest);
	}


	
	public String getStdOut()  throws java.rmi.RemoteException {
		GetStdOutLogRequestElement getStdOutLogRequest = new GetStdOutLogRequestElement();
		return modulePortType.getStdOut(getStdOutLogRequest);
	}
	
	public String getStatus() throws RemoteException {
		String message = "";
		// Non-atomic modules get an empty string without any remote call; only atomic modules are
		// asked for their status.
		if(module instanceof AtomicModuleI) {
			GetModuleStatusRequestElement getStatusRequest = new GetModuleStatusRequestElement();
			message = modulePortType.getModuleStatus(getStatusRequest);
		}
		return message;
	}

	


}

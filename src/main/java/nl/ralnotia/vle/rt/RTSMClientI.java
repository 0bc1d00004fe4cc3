/*
 * Operations a client performs against one RTSM instance: reading its status and topology, getting
 * a client for a module by instance ID, pointing a module at a VNC host and port, reading and
 * writing module parameters, and reaching a composite module's inner RTSM.
 */
package nl.ralnotia.vle.rt;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

public interface RTSMClientI extends RemoteServiceI {

	public String getStatus() throws java.rmi.RemoteException;
	public TopologyI getTopology();
	public ModuleClientI getModuleRT(String instanceID) throws RemoteException, ServiceException;
	public void connectVnc(String instanceID, String vncHost, int vncPort) throws java.rmi.RemoteException;
	public void setParameter(String module, String ParamName, String ParamValue) throws java.rmi.RemoteException;
	public String getParameter(String module, String ParamName) throws java.rmi.RemoteException;
	public RTSMClientI getInnerRtsm(CompositeModuleI compositeModuleI) throws RemoteException, ServiceException;
	
}

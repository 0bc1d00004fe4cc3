/*
 * Part of the stand-in for the workflow runtime services: the run-time system manager of one
 * running workflow.
 */
package nl.ralnotia.vle.htopology.RTSM;

import java.rmi.RemoteException;

public interface RTSMPortType {
	GetModuleResponseElement getModule(GetModuleRequestElement request) throws RemoteException;

	void connectVnc(ConnectVncRequestElement request) throws RemoteException;

	String getParameter(GetParameterRequestElement request) throws RemoteException;

	void setParameter(SetParameterRequestElement request) throws RemoteException;

	GetInnerRtsmResponseElement getInnerRtsm(GetInnerRtsmRequestElement request) throws RemoteException;

	String getRTSMStatus(GetRtsmStatusRequestElement request) throws RemoteException;
}

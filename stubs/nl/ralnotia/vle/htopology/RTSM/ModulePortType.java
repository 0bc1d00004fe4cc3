/*
 * Part of the stand-in for the workflow runtime services: one running module.
 */
package nl.ralnotia.vle.htopology.RTSM;

import java.rmi.RemoteException;

public interface ModulePortType {
	String getStdErr(GetStdErrLogRequestElement request) throws RemoteException;

	String getStdOut(GetStdOutLogRequestElement request) throws RemoteException;

	String getModuleStatus(GetModuleStatusRequestElement request) throws RemoteException;
}

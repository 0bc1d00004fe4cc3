/*
 * Part of the stand-in for the workflow runtime services: creates RTSM resources.
 */
package nl.ralnotia.vle.htopology.RTSM.Factory;

import java.rmi.RemoteException;

public interface RTSMFactoryPortType {
	CreateRTSMResponseElement createRTSMTopology(CreateRTSMTopologyRequestElement request) throws RemoteException;
}

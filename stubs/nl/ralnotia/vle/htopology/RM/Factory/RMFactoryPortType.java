/*
 * Part of the stand-in for the workflow runtime services: creates resource manager resources.
 */
package nl.ralnotia.vle.htopology.RM.Factory;

import java.rmi.RemoteException;

public interface RMFactoryPortType {
	CreateRMResponseElement createRMTopology(CreateRMRequestElement request) throws RemoteException;
}

/*
 * Part of the stand-in for the workflow runtime services: the resource manager, which farms a
 * workflow and runs each farmed workflow on its own RTSM.
 */
package nl.ralnotia.vle.htopology.RM;

import java.rmi.RemoteException;

public interface RMPortType {
	GetTopologiesResponseElement getTopologies(GetTopologiesRequestElement request) throws RemoteException;

	void setRTSMFactory(SetRTSMFactoryRequestElement request) throws RemoteException;

	void scheduleTopology(ScheduleTopologyRequestElement request) throws RemoteException;
}

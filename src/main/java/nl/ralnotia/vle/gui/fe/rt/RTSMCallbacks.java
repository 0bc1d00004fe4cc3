package nl.ralnotia.vle.gui.fe.rt;

import nl.ralnotia.vle.gui.monitor.MonitorExecution;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Callbacks from the RTSerializerMaker, which helps in cashing monitor control threads.
 */
public interface RTSMCallbacks
{

	/**
	 * RTMM has given monitor information, and the MonitorSerializer is ready.
	 * 
	 * The abort() event handler will be called when the MonitorExecution is removed from the serializer.
	 * 
	 * @param monitorExecution
	 *            MonitorExecution with appropriate WeakReferences.
	 */
	void setMonitorExecution(MonitorExecution monitorExecution);

	/**
	 * @return the MonitorExecution created using the callback functions. Needed when a session record is added to the SessionManager.
	 */
	MonitorExecution getMonitorExecution();

	/**
	 * Hands this information over to the monitorserializer, so the monitor execution may be set appropriately.
	 * 
	 * @param proxyEPR
	 *            the proxy endpoint reference
	 */
	void setProxyEPR(EndpointReferenceType proxyEPR);

	/**
	 * Called if ProxyEPR does not have to be filled in anymore.
	 * 
	 * @return the ProxyEPR.
	 */
	EndpointReferenceType getProxyEPR();
}

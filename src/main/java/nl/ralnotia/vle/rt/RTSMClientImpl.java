/*
 * Client for one remote RTSM instance, created from an EPR, from its string form, or by submitting
 * a topology to the RTSM factory at the configured URI. Parameter, VNC and status calls forward
 * directly to the instance port. getModuleRT resolves a module instance ID against the local
 * topology, asks the instance for that module's EPR and caches the resulting ModuleClientImpl
 * behind a soft reference. getInnerRtsm gives a new client for a composite module's nested RTSM.
 * configureEncoder saves a client so decoding reconnects to the same instance with an empty module
 * cache.
 */
package nl.ralnotia.vle.rt;

import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLEncoder;
import java.lang.ref.SoftReference;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.htopology.RTSM.ConnectVncRequestElement;
import nl.ralnotia.vle.htopology.RTSM.ConnectorURL;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMResponseElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMTopologyRequestElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.RTSMFactoryPortType;
import nl.ralnotia.vle.htopology.RTSM.Factory.service.RTSMFactoryServiceAddressingLocator;
import nl.ralnotia.vle.htopology.RTSM.GetInnerRtsmRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetInnerRtsmResponseElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleResponseElement;
import nl.ralnotia.vle.htopology.RTSM.GetParameterRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetRtsmStatusRequestElement;
import nl.ralnotia.vle.htopology.RTSM.RTSMPortType;
import nl.ralnotia.vle.htopology.RTSM.SetParameterRequestElement;
import nl.ralnotia.vle.htopology.RTSM.service.RTSMServiceAddressingLocator;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

public class RTSMClientImpl implements RTSMClientI {
	private final EndpointReferenceType epr;
	private final RTSMPortType rtsmInstancePortType;
	private final TopologyI topology;
	/**
	 * Both locators are shared across instances; only the EPR passed in differs per call.
	 */
	private static final RTSMServiceAddressingLocator rtsmInstanceLocator = new RTSMServiceAddressingLocator();
	private static final RTSMFactoryServiceAddressingLocator rtsmFactoryLocator = new RTSMFactoryServiceAddressingLocator();
	
	/**
	 * Cached module clients. They can be garbage-collected.
	 */
	private Hashtable<String, SoftReference<ModuleClientI>> moduleClientsCache = new Hashtable<String, SoftReference<ModuleClientI>>();
	
	/**
	 * Unlike the RM client, construction only binds the port and makes no remote request.
	 */
	private RTSMClientImpl(TopologyI topology, EndpointReferenceType rtsmInstanceEPR) throws ServiceException {
		this.topology = topology;
		this.epr = rtsmInstanceEPR;
		
		rtsmInstancePortType = rtsmInstanceLocator.getRTSMPortTypePort(rtsmInstanceEPR);		
	}
	
	public static RTSMClientImpl getRtsmClientByRtsmEpr(TopologyI topology, EndpointReferenceType rtsmInstanceEPR) throws ServiceException {
		
		return new RTSMClientImpl(topology, rtsmInstanceEPR);
	}
	
	public static RTSMClientImpl getRtsmClientByRtsmEprString(TopologyI topology, String rtsmInstanceEPRString) throws ServiceException {
		EndpointReferenceType rtsmInstanceEPR = ConstantsAndUtils.encodeEpr(rtsmInstanceEPRString);
		return new RTSMClientImpl(topology, rtsmInstanceEPR);
	}

	/**
	 * Remote and configuration failures propagate to the caller instead of being swallowed.
	 */
	public static RTSMClientImpl getRtsmClientByTopologySubmission(TopologyI topology, EndpointReferenceType delegatedCredentialEpr) throws Exception {
		// The factory address comes from the configuration at each call, so a change there affects
		// the next submission.
		EndpointReferenceType rtsmFactoryEPR = new EndpointReferenceType(new Address(Configuration.getInstance().getRtsmFactoryURI().toASCIIString()));
		RTSMFactoryPortType rtsmFactoryPortType = rtsmFactoryLocator.getRTSMFactoryPortTypePort(rtsmFactoryEPR);
		CreateRTSMTopologyRequestElement createRTSMTopologyRequest = new CreateRTSMTopologyRequestElement();
		createRTSMTopologyRequest.setEndpointReference(delegatedCredentialEpr);
		createRTSMTopologyRequest.setTopology((VLETopology) topology.getXMLObject());
		CreateRTSMResponseElement createResponse = rtsmFactoryPortType.createRTSMTopology(createRTSMTopologyRequest); 
		EndpointReferenceType rtsmInstanceEPR = createResponse.getEndpointReference();
		
		// The topology passed in is kept locally; getModuleRT later searches its modules.
		return new RTSMClientImpl(topology, rtsmInstanceEPR);
	}
	
	public EndpointReferenceType getEpr() {
		return epr;
	}
	
	public ModuleClientI getModuleRT(String instanceID) throws RemoteException, ServiceException {
		// A miss happens when the ID was never cached or when the soft reference was cleared under
		// memory pressure; both rebuild the client below.
		SoftReference<ModuleClientI> sResult = moduleClientsCache.get(instanceID);
		ModuleClientI mc;
		// The referent is read once into mc, so it cannot be collected between the null check and
		// the return.
		if (sResult != null && (mc = sResult.get()) != null) {
			return mc;
		}

		//If we're here - then we have nothing in cache
		System.err.println("Module " + instanceID + " not found in cache. Initializing....");
		ModuleI module = null;
		// Only the top-level modules of this client's topology are searched; modules inside
		// composites belong to the inner RTSM's client.
		for(ModuleI m:topology.getModules()) {
			// Most probably there are not so many modules in topology, so we can do linear search
			if(m.getInstanceID().equals(instanceID)) {
				module = m;
				break;
			}
		}
		// An unknown ID gives null and nothing is cached, so each later call searches again.
		if(module == null) {
			// FIXME: Ugly solution on returning null.... Throw exception?
			return null;
		}
		System.err.println("Found module in topology");
		// The RTSM, not the local topology, supplies the module's endpoint.
		GetModuleResponseElement response = rtsmInstancePortType.getModule(new GetModuleRequestElement(instanceID));
        EndpointReferenceType moduleEPR = response.getEndpointReference();
        System.err.println("Got response from RTSM: " + moduleEPR);
        mc = new ModuleClientImpl(moduleEPR, module);
        // These two logging lines are remote calls made before caching; if either throws, the new
        // client is discarded and the next call starts over.
        System.err.println("Status: " + mc.getStatus());
        System.err.println("STDOUT:" + mc.getStdOut());
		// Replaces any stale entry whose reference was cleared.
		moduleClientsCache.put(instanceID, new SoftReference<ModuleClientI>(mc));
		return mc;
	}
	

	/**
	 * The host and port are wrapped in a ConnectorURL and sent for the given module instance;
	 * nothing is stored locally.
	 */
	public void connectVnc(String instanceID, String vncHost, int vncPort) throws RemoteException {
		ConnectVncRequestElement connectVncReq = new ConnectVncRequestElement();
		connectVncReq.setInstanceID(instanceID);
		ConnectorURL url = new ConnectorURL();
		url.setHostname(vncHost);
		url.setPort(vncPort);
		connectVncReq.setVncURL(url);
		rtsmInstancePortType.connectVnc(connectVncReq);
	}

	

	public TopologyI getTopology() {
		return topology;
	}
	
	public String getParameter(String moduleID, String ParamName) throws RemoteException {
		GetParameterRequestElement request = new GetParameterRequestElement();
		request.setInstanceID(moduleID);
		request.setParameterName(ParamName);
		return rtsmInstancePortType.getParameter(request);
	}
	
	public void setParameter(String moduleID, String ParamName, String ParamValue) throws RemoteException {
		SetParameterRequestElement request = new SetParameterRequestElement();
		request.setInstanceID(moduleID);
		request.setParameterName(ParamName);
		request.setParameterValue(ParamValue);
		rtsmInstancePortType.setParameter(request);
	}

	/**
	 * Only the topology and the EPR string are saved; the module cache is not, and the decoded
	 * client starts with an empty one.
	 */
	public static void configureEncoder(XMLEncoder encoder) {
		encoder.setPersistenceDelegate(RTSMClientImpl.class, new PersistenceDelegate(){
			protected Expression instantiate(Object oldInstance, Encoder out){
				RTSMClientImpl rtsmc = (RTSMClientImpl)oldInstance;
				return new Expression(rtsmc, rtsmc.getClass(), "getRtsmClientByRtsmEprString", new Object[] {rtsmc.topology, ConstantsAndUtils.decodeEpr(rtsmc.epr)});
			}
		});
	}

	/**
	 * Prints the JavaBeans property names that Introspector finds on this class, one per line.
	 */
	public static void main(String[] args) {
		try {
			BeanInfo info = Introspector.getBeanInfo(RTSMClientImpl.class);
			PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
			for(int i=0; i<propertyDescriptors.length; i++) {
				PropertyDescriptor pd = propertyDescriptors[i];
				System.out.println(pd.getName());
			}
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call makes a remote request and returns a new, uncached client.
	 */
	public RTSMClientI getInnerRtsm(CompositeModuleI compositeModuleI) throws RemoteException, ServiceException {
		GetInnerRtsmRequestElement request = new GetInnerRtsmRequestElement();
		request.setInstanceID(compositeModuleI.getInstanceID());
		GetInnerRtsmResponseElement response = rtsmInstancePortType.getInnerRtsm(request);
		// The inner client is given the composite module's own topology, so its getModuleRT
		// searches the nested modules.
		return getRtsmClientByRtsmEpr(compositeModuleI.getTopology(), response.getEndpointReference());
	}
	
	public String getStatus() throws RemoteException {
		GetRtsmStatusRequestElement request = new GetRtsmStatusRequestElement();
		return rtsmInstancePortType.getRTSMStatus(request);
	}
	

}

/*
 * Client for a remote RM instance, reached either through an existing endpoint reference or by
 * submitting a topology to the RM factory at the configured URI. Both paths end in
 * requestTopologiesData, which fills the farmed topologies, their descriptions and the RTSM EPRs
 * from a single getTopologies response. The getters return those arrays without refreshing them.
 * configureEncoder lets XMLEncoder save a client as a call to getRmClientByRmEprString, so a
 * decoded client reconnects to the same instance and re-fetches its data rather than submitting
 * again. Remote failures in both paths are printed and swallowed, so fields may stay null.
 */
package nl.ralnotia.vle.rt;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.util.Hashtable;

import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.htopology.RM.Factory.CreateRMRequestElement;
import nl.ralnotia.vle.htopology.RM.Factory.CreateRMResponseElement;
import nl.ralnotia.vle.htopology.RM.Factory.RMFactoryPortType;
import nl.ralnotia.vle.htopology.RM.Factory.service.RMFactoryServiceAddressingLocator;
import nl.ralnotia.vle.htopology.RM.GetTopologiesRequestElement;
import nl.ralnotia.vle.htopology.RM.GetTopologiesResponseElement;
import nl.ralnotia.vle.htopology.RM.RMPortType;
import nl.ralnotia.vle.htopology.RM.ScheduleTopologyRequestElement;
import nl.ralnotia.vle.htopology.RM.SetRTSMFactoryRequestElement;
import nl.ralnotia.vle.htopology.RM.service.RMServiceAddressingLocator;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.impl.Axis.TopologyAxis;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;

public class RMClientImpl implements RMClientI {
	private EndpointReferenceType epr;
	private RMPortType rmInstancePortType;
	private TopologyI topology;
	/**
	 * This field and the next two come from the same response, so their positions correspond when
	 * the request succeeds.
	 */
	private TopologyI[] farmedTopologies;
	private EndpointReferenceType[] rtsmEPRs;
	private String[] topologyDesc;

	private static final RMServiceAddressingLocator rmInstanceLocator = new RMServiceAddressingLocator();
	private static final RMFactoryServiceAddressingLocator rmFactoryLocator = new RMFactoryServiceAddressingLocator();

	private Hashtable<String, ModuleClientI> moduleClientsCache = new Hashtable<String, ModuleClientI>();
	private Hashtable<String, Integer> vncPortCache = new Hashtable<String, Integer>();

	/**
	 * Used only by getRmClientByTopologySubmission; everything stays null until submitTopology
	 * fills it.
	 */
	private RMClientImpl() {
		epr  = null;
		topology  = null;
		rmInstancePortType = null;
		farmedTopologies = null;
		rtsmEPRs = null;
		topologyDesc = null;
	}
	
	/**
	 * Construction makes a remote call: the port is obtained first because requestTopologiesData
	 * needs it.
	 */
	private RMClientImpl(TopologyI topology, EndpointReferenceType rmInstanceEPR) throws ServiceException {
		this.topology  = topology;
		this.epr = rmInstanceEPR;
		
		rmInstancePortType = rmInstanceLocator.getRMPortTypePort(rmInstanceEPR);		
		requestTopologiesData();
	}
	
	public static RMClientImpl getRmClientByRmEpr(TopologyI topology, EndpointReferenceType rmInstanceEPR) throws ServiceException {
		
		return new RMClientImpl(topology, rmInstanceEPR);
	}
	
	/**
	 * Accepts the string form written by configureEncoder and turns it back into an EPR through
	 * ConstantsAndUtils.encodeEpr.
	 */
	public static RMClientImpl getRmClientByRmEprString(TopologyI topology, String rmInstanceEPRString) throws ServiceException {
		EndpointReferenceType rmInstanceEPR = ConstantsAndUtils.encodeEpr(rmInstanceEPRString);
		return new RMClientImpl(topology, rmInstanceEPR);
	}		
	

	
	
	public EndpointReferenceType getEpr() {
		return epr;
	}
	
	/* (non-Javadoc)
	 * @see nl.ralnotia.vle.rt.RMClientI#getTopology()
	 */

	public TopologyI getTopology() {
		return topology;
	}
	
	/* (non-Javadoc)
	 * @see nl.ralnotia.vle.rt.RMClientI#getFarmedTopologies()
	 */

	public TopologyI[] getFarmedTopologies() {
		return farmedTopologies;
	}

	/* (non-Javadoc)
	 * @see nl.ralnotia.vle.rt.RMClientI#getRTSMEPRs()
	 */

	public EndpointReferenceType[] getRTSMEPRs() {
		return rtsmEPRs;
	}
	
	/* (non-Javadoc)
	 * @see nl.ralnotia.vle.rt.RMClientI#getFarmedTopologyDesc()
	 */

	public String[] getFarmedTopologyDesc() {
		return topologyDesc;
	}

	public static void configureEncoder(XMLEncoder encoder) {
		// The delegate replaces normal bean encoding with a call to a public static factory, which
		// XMLDecoder can invoke when the document is read back.
		encoder.setPersistenceDelegate(RMClientImpl.class, new PersistenceDelegate(){
			protected Expression instantiate(Object oldInstance, Encoder out){
				RMClientImpl rmc = (RMClientImpl)oldInstance;
				// Only the topology and the EPR string are saved; the farmed data is fetched again
				// by the constructor on decoding.
				return new Expression(rmc, rmc.getClass(), "getRmClientByRmEprString", new Object[] {rmc.topology, ConstantsAndUtils.decodeEpr(rmc.epr)});
			}
		});
	}
	
	/**
	 * On success the three fields are overwritten together; the request is stateless, so calling
	 * it again refreshes them.
	 */
	private void requestTopologiesData() {
		try{
			VLETopology[] topologies = null;
			GetTopologiesRequestElement request = new GetTopologiesRequestElement();
			GetTopologiesResponseElement response = rmInstancePortType.getTopologies(request);
			topologies = response.getTopologies();
			rtsmEPRs = response.getEndpointReference();
			topologyDesc = response.getFarmedDesc();
			// If a step fails inside the loop, the array keeps null entries from that index on,
			// and the earlier fields are already replaced.
			farmedTopologies = new TopologyAxis[topologies.length];
			System.out.println("topologies.length = " + topologies.length);
			for(int i=0; i<topologies.length;i++ ) {
				farmedTopologies[i] = new TopologyAxis();
				farmedTopologies[i].setXMLObject(topologies[i]);	
				// Every farmed topology takes its layout from this client's topology, so topology
				// must be set before this runs.
				farmedTopologies[i].setLayout(topology.getLayout());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order: create an RM instance through the factory, bind a port to the returned EPR, tell the
	 * instance which RTSM factory to use, schedule the topology, then read back its data. Each
	 * step needs the port or EPR from the step before.
	 */
	private void submitTopology(TopologyI topology, EndpointReferenceType delegationEPR) {
        RMFactoryPortType rmFactory = null;
        // Set before the try, so the client keeps the topology even when submission fails.
        this.topology = topology;
		try{
		    String factoryURI = Configuration.getInstance().getRmURI().toASCIIString();
		    System.out.println("Starting client, factory URL: " + factoryURI);
		    
		    // Get factory port

		    RMFactoryServiceAddressingLocator factoryLocator = new RMFactoryServiceAddressingLocator();

		    RMServiceAddressingLocator instanceLocator = new RMServiceAddressingLocator();

		    EndpointReferenceType RMfactoryEPR = new EndpointReferenceType();
		    RMfactoryEPR.setAddress(new Address(factoryURI));

		    // The factory EPR is built from just the configured address.
		    rmFactory = factoryLocator.getRMFactoryPortTypePort(RMfactoryEPR);

		    // Create factory resource
		    VLETopology vleTopology = (VLETopology)topology.getXMLObject();
		    
		    CreateRMRequestElement request0 = new CreateRMRequestElement();
		    request0.setTopology(vleTopology);
		    request0.setEndpointReference(delegationEPR);
		    
		    // The same delegation EPR goes into both the create and the schedule requests.
		    CreateRMResponseElement createResponse = rmFactory.createRMTopology(request0);

		    // Get port for created resource
		    epr = createResponse.getEndpointReference();
		    System.out.println("Got instanceEPR: " + epr);

		    // Replaces the null port left by the no-argument constructor; later steps and
		    // requestTopologiesData depend on it.
		    rmInstancePortType = instanceLocator.getRMPortTypePort(epr);

		    // Now do some work with the service...
		    String rtsmFactory = Configuration.getInstance().getRtsmFactoryURI().toASCIIString();
		    
		    SetRTSMFactoryRequestElement request1 = new SetRTSMFactoryRequestElement();
		    
		    System.out.println("Setting RTSM factory to " + rtsmFactory);
		    
		    request1.setRtsmFactory(rtsmFactory);
		    // Sent before scheduling, so the instance already knows the RTSM factory when the
		    // topology is scheduled.
		    rmInstancePortType.setRTSMFactory(request1);

		    ScheduleTopologyRequestElement request2= new ScheduleTopologyRequestElement();
	
		    request2.setTopology(vleTopology);
		    request2.setEndpointReference(delegationEPR);
		    System.out.println("Sending request..");
		    rmInstancePortType.scheduleTopology(request2);
		    System.out.println("Got response.");
		    
		    // Fills the farmed topologies only after scheduling, so they reflect what the instance
		    // reports then.
		    requestTopologiesData();
		    
		}catch(Exception e) {
			e.printStackTrace();
		}
        
	}
	
	/**
	 * Always returns a client; if submission failed its EPR and port may still be null.
	 */
	public static RMClientImpl getRmClientByTopologySubmission(TopologyI topology, EndpointReferenceType delegationEPR) {
		RMClientImpl clientrm = new RMClientImpl();
		clientrm.submitTopology(topology, delegationEPR);
		return clientrm;
	}
	
	
	
}

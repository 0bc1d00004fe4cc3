/*
 * Read access to the RM client's topology, its farmed topologies with descriptions, and RTSM
 * endpoint references.
 */
package nl.ralnotia.vle.rt;

import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.message.addressing.EndpointReferenceType;

public interface RMClientI extends RemoteServiceI {
	public TopologyI getTopology();
	public TopologyI[] getFarmedTopologies();
	public EndpointReferenceType[] getRTSMEPRs();
	public String[] getFarmedTopologyDesc();
}

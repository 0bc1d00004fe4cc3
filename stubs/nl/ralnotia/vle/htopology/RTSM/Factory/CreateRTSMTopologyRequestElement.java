/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RTSM.Factory;

public class CreateRTSMTopologyRequestElement implements java.io.Serializable {
	private org.apache.axis.message.addressing.EndpointReferenceType endpointReference;
	private nl.ralnotia.vle.htopology.VLETopology topology;

	public CreateRTSMTopologyRequestElement() {
	}

	public org.apache.axis.message.addressing.EndpointReferenceType getEndpointReference() {
		return endpointReference;
	}

	public void setEndpointReference(org.apache.axis.message.addressing.EndpointReferenceType endpointReference) {
		this.endpointReference = endpointReference;
	}

	public nl.ralnotia.vle.htopology.VLETopology getTopology() {
		return topology;
	}

	public void setTopology(nl.ralnotia.vle.htopology.VLETopology topology) {
		this.topology = topology;
	}
}

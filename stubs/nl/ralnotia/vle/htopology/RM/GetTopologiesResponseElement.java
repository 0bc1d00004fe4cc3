/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RM;

public class GetTopologiesResponseElement implements java.io.Serializable {
	private nl.ralnotia.vle.htopology.VLETopology[] topologies;
	private org.apache.axis.message.addressing.EndpointReferenceType[] endpointReference;
	private String[] farmedDesc;

	public GetTopologiesResponseElement() {
	}

	public nl.ralnotia.vle.htopology.VLETopology[] getTopologies() {
		return topologies;
	}

	public void setTopologies(nl.ralnotia.vle.htopology.VLETopology[] topologies) {
		this.topologies = topologies;
	}

	public org.apache.axis.message.addressing.EndpointReferenceType[] getEndpointReference() {
		return endpointReference;
	}

	public void setEndpointReference(org.apache.axis.message.addressing.EndpointReferenceType[] endpointReference) {
		this.endpointReference = endpointReference;
	}

	public String[] getFarmedDesc() {
		return farmedDesc;
	}

	public void setFarmedDesc(String[] farmedDesc) {
		this.farmedDesc = farmedDesc;
	}
}

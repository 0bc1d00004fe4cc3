/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RM.Factory;

public class CreateRMResponseElement implements java.io.Serializable {
	private org.apache.axis.message.addressing.EndpointReferenceType endpointReference;

	public CreateRMResponseElement() {
	}

	public org.apache.axis.message.addressing.EndpointReferenceType getEndpointReference() {
		return endpointReference;
	}

	public void setEndpointReference(org.apache.axis.message.addressing.EndpointReferenceType endpointReference) {
		this.endpointReference = endpointReference;
	}
}

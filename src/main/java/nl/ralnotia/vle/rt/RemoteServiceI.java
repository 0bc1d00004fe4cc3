package nl.ralnotia.vle.rt;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Every client exposes the endpoint reference of the remote resource it talks to.
 */
public interface RemoteServiceI {
	public abstract EndpointReferenceType getEpr();
}

/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RTSM;

public class GetRtsmStatusRequestElement implements java.io.Serializable {
	public GetRtsmStatusRequestElement() {
	}
}

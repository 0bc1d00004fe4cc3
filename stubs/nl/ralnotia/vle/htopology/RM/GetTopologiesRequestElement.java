/*
 * Part of the stand-in for the workflow runtime services: a message of their interface.
 */
package nl.ralnotia.vle.htopology.RM;

public class GetTopologiesRequestElement implements java.io.Serializable {
	public GetTopologiesRequestElement() {
	}
}

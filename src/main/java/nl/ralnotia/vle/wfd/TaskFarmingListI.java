/*
 * Holds the explicit string values a farmed parameter takes.
 */
package nl.ralnotia.vle.wfd;

public interface TaskFarmingListI {
	String[] getElement();
	void setElement(String[] element);
}

/*
 * A serializable bean holding the farmed values as a string array. The array is stored and
 * returned as the same reference.
 */
package nl.ralnotia.vle.htopology;

/**
 * The values of a farmed parameter.
 */
public class VLETaskFarmingList implements java.io.Serializable {
	private String[] element;

	public VLETaskFarmingList() {
	}

	public String[] getElement() {
		return element;
	}

	public void setElement(String[] element) {
		this.element = element;
	}
}

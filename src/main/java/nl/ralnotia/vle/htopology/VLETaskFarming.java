/*
 * A serializable bean tying one parameter, named by a VLEParameterDescr, to the values it is
 * farmed over: a VLERange or a VLETaskFarmingList. Both can be set or left null, and nothing here
 * chooses between them.
 */
package nl.ralnotia.vle.htopology;

/**
 * Farms one parameter over a range or a list of values.
 */
public class VLETaskFarming implements java.io.Serializable {
	private VLEParameterDescr parameter;
	private VLERange range;
	private VLETaskFarmingList list;

	public VLETaskFarming() {
	}

	public VLEParameterDescr getParameter() {
		return parameter;
	}

	public void setParameter(VLEParameterDescr parameter) {
		this.parameter = parameter;
	}

	public VLERange getRange() {
		return range;
	}

	public void setRange(VLERange range) {
		this.range = range;
	}

	public VLETaskFarmingList getList() {
		return list;
	}

	public void setList(VLETaskFarmingList list) {
		this.list = list;
	}
}

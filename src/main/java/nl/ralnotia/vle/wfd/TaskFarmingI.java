package nl.ralnotia.vle.wfd;

/**
 * Farms one parameter over a range or a list of values.
 */
public interface TaskFarmingI {
	/**
	 * The farmed parameter, named by instance ID. The range and the list are each null when
	 * absent.
	 */
	ParameterDescrI getParameter();
	void setParameter(ParameterDescrI parameter);
	RangeI getRange();
	void setRange(RangeI range);
	TaskFarmingListI getList();
	void setList(TaskFarmingListI list);
}

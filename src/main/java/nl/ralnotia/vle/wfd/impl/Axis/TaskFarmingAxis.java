/*
 * Farms one parameter over a range, a list, or both if both are set. toBean and fromBean convert
 * the parameter through ParameterDescrAxis and rebuild the range and list as new objects of the
 * other side's class, so any RangeI or TaskFarmingListI implementation can be written.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLERange;
import nl.ralnotia.vle.htopology.VLETaskFarming;
import nl.ralnotia.vle.htopology.VLETaskFarmingList;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.RangeI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TaskFarmingListI;

public class TaskFarmingAxis implements TaskFarmingI {
	private ParameterDescrI parameter;
	private RangeI range;
	private TaskFarmingListI list;

	public ParameterDescrI getParameter() {
		return parameter;
	}

	public void setParameter(ParameterDescrI parameter) {
		this.parameter = parameter;
	}

	public RangeI getRange() {
		return range;
	}

	public void setRange(RangeI range) {
		this.range = range;
	}

	public TaskFarmingListI getList() {
		return list;
	}

	public void setList(TaskFarmingListI list) {
		this.list = list;
	}

	VLETaskFarming toBean() {
		VLETaskFarming bean = new VLETaskFarming();
		bean.setParameter(ParameterDescrAxis.toBean(parameter));
		// A null range or list leaves that bean field unset instead of writing an empty one.
		if (range != null) {
			VLERange r = new VLERange();
			r.setBegin(range.getBegin());
			r.setEnd(range.getEnd());
			r.setInterval(range.getInterval());
			bean.setRange(r);
		}
		if (list != null) {
			VLETaskFarmingList l = new VLETaskFarmingList();
			l.setElement(list.getElement());
			bean.setList(l);
		}
		return bean;
	}

	static TaskFarmingAxis fromBean(VLETaskFarming bean) {
		TaskFarmingAxis farming = new TaskFarmingAxis();
		farming.setParameter(ParameterDescrAxis.fromBean(bean.getParameter()));
		if (bean.getRange() != null) {
			// Copies into a RangeAxis so that the stored range is a RangeI.
			RangeAxis r = new RangeAxis();
			r.setBegin(bean.getRange().getBegin());
			r.setEnd(bean.getRange().getEnd());
			r.setInterval(bean.getRange().getInterval());
			farming.setRange(r);
		}
		if (bean.getList() != null) {
			TaskFarmingListAxis l = new TaskFarmingListAxis();
			l.setElement(bean.getList().getElement());
			farming.setList(l);
		}
		return farming;
	}
}

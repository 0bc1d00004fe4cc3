/*
 * A plain module parameter; toBean passes name, type and value to the VLEParameter constructor,
 * and fromBean returns the composite module's exported-parameter subclass when the bean has a real
 * parameter, then copies the three fields.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLEParameter;
import nl.ralnotia.vle.wfd.ParameterI;

public class ParameterAxis implements ParameterI {
	private String name;
	private String type;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	VLEParameter toBean() {
		return new VLEParameter(name, type, value);
	}

	static ParameterAxis fromBean(VLEParameter bean) {
		ParameterAxis parameter = bean.getRealParameter() == null ? new ParameterAxis()
				: new CompositeModuleAxis.ParameterAxis(ParameterDescrAxis.fromBean(bean.getRealParameter()));
		parameter.setName(bean.getName());
		parameter.setType(bean.getType());
		parameter.setValue(bean.getValue());
		return parameter;
	}
}

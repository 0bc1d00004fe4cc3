/*
 * A serializable bean for a named, typed parameter value. The three-argument constructor sets the
 * name, type and value and leaves realParameter null.
 */
package nl.ralnotia.vle.htopology;

/**
 * A parameter; realParameter is set for the parameters of a composite module only.
 */
public class VLEParameter implements java.io.Serializable {
	private String name;
	private String type;
	private String value;
	/**
	 * Points at the inner module's parameter, by instance ID and name, for a parameter of a
	 * composite module.
	 */
	private VLEParameterDescr realParameter;

	public VLEParameter() {
	}

	public VLEParameter(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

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

	public VLEParameterDescr getRealParameter() {
		return realParameter;
	}

	public void setRealParameter(VLEParameterDescr realParameter) {
		this.realParameter = realParameter;
	}
}

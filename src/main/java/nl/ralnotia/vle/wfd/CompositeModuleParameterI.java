package nl.ralnotia.vle.wfd;

/**
 * A parameter of a composite module, exported from the real parameter of an inner module.
 */
public interface CompositeModuleParameterI extends ParameterI {
	/**
	 * The inner module's parameter, named by that module's instance ID and the parameter name.
	 */
	ParameterDescrI getRealParameter();
	void setRealParameter(ParameterDescrI realParameter);
}

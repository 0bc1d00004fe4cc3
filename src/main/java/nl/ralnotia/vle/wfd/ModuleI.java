package nl.ralnotia.vle.wfd;

import java.util.List;

/**
 * A module of a workflow: an atomic module or a composite module holding a workflow of its own.
 */
public interface ModuleI {
	/**
	 * The instance ID is null until the module is placed in a workflow.
	 */
	String getInstanceID();
	void setInstanceID(String instanceID);
	String getName();
	void setName(String name);
	String getClassification();
	void setClassification(String classification);
	/**
	 * Callers add ports, parameters and categories to these lists directly, so implementations
	 * hand out their own lists rather than copies.
	 */
	List<InputPortI> getInputPorts();
	List<OutputPortI> getOutputPorts();
	List<ParameterI> getParameters();
	List<CategoryI> getCategory();
	/**
	 * Builds the description bean of this module.
	 */
	Object getXMLObject();
	/**
	 * Reads the description bean into this module.
	 */
	void setXMLObject(Object xmlObject);
}

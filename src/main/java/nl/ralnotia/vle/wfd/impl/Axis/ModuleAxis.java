/*
 * Keeps a module's identity, ports, parameters and categories in plain fields and live lists, and
 * converts them to and from the VLEModule part of a description bean. Subclasses call writeBean on
 * a new bean in getXMLObject and readBean in setXMLObject, then handle their own fields. The
 * getters return the lists themselves, so callers add items directly; readBean swaps in new lists,
 * which leaves references taken earlier pointing at the old ones.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import java.util.ArrayList;
import java.util.List;

import nl.ralnotia.vle.htopology.VLECategory;
import nl.ralnotia.vle.htopology.VLEInputPort;
import nl.ralnotia.vle.htopology.VLEModule;
import nl.ralnotia.vle.htopology.VLEOutputPort;
import nl.ralnotia.vle.htopology.VLEParameter;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterI;

/**
 * The part that atomic and composite modules share. The module keeps its own state; the
 * description bean is read into it and built from it.
 */
public abstract class ModuleAxis implements ModuleI {
	private String instanceID;
	private String name;
	private String classification;
	/**
	 * The lists start empty so that writeBean and callers need no null checks; the setters replace
	 * them wholesale.
	 */
	private List<InputPortI> inputPorts = new ArrayList<InputPortI>();
	private List<OutputPortI> outputPorts = new ArrayList<OutputPortI>();
	private List<ParameterI> parameters = new ArrayList<ParameterI>();
	private List<CategoryI> category = new ArrayList<CategoryI>();

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public List<InputPortI> getInputPorts() {
		return inputPorts;
	}

	public void setInputPorts(List<InputPortI> inputPorts) {
		this.inputPorts = inputPorts;
	}

	public List<OutputPortI> getOutputPorts() {
		return outputPorts;
	}

	public void setOutputPorts(List<OutputPortI> outputPorts) {
		this.outputPorts = outputPorts;
	}

	public List<ParameterI> getParameters() {
		return parameters;
	}

	public void setParameters(List<ParameterI> parameters) {
		this.parameters = parameters;
	}

	public List<CategoryI> getCategory() {
		return category;
	}

	public void setCategory(List<CategoryI> category) {
		this.category = category;
	}

	void writeBean(VLEModule bean) {
		bean.setInstanceID(instanceID);
		bean.setName(name);
		bean.setClassification(classification);
		// Each entry is cast to its Axis class to reach the package-private toBean, so any other
		// implementation throws ClassCastException; an exported port's or parameter's override
		// adds its real descriptor. Empty lists give zero-length arrays, not null.
		VLEInputPort[] in = new VLEInputPort[inputPorts.size()];
		for (int i = 0; i < in.length; i++)
			in[i] = ((InputPortAxis) inputPorts.get(i)).toBean();
		bean.setVLEInputPort(in);
		VLEOutputPort[] out = new VLEOutputPort[outputPorts.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = ((OutputPortAxis) outputPorts.get(i)).toBean();
		bean.setVLEOutputPort(out);
		VLEParameter[] par = new VLEParameter[parameters.size()];
		for (int i = 0; i < par.length; i++)
			par[i] = ((ParameterAxis) parameters.get(i)).toBean();
		bean.setVLEParameter(par);
		VLECategory[] cat = new VLECategory[category.size()];
		for (int i = 0; i < cat.length; i++)
			cat[i] = ((CategoryAxis) category.get(i)).toBean();
		bean.setCategory(cat);
	}

	void readBean(VLEModule bean) {
		instanceID = bean.getInstanceID();
		name = bean.getName();
		classification = bean.getClassification();
		// Null bean arrays become empty lists; fromBean picks the exported-port or
		// exported-parameter subclass when an entry has a real port or parameter.
		inputPorts = new ArrayList<InputPortI>();
		if (bean.getVLEInputPort() != null)
			for (VLEInputPort p : bean.getVLEInputPort())
				inputPorts.add(InputPortAxis.fromBean(p));
		outputPorts = new ArrayList<OutputPortI>();
		if (bean.getVLEOutputPort() != null)
			for (VLEOutputPort p : bean.getVLEOutputPort())
				outputPorts.add(OutputPortAxis.fromBean(p));
		parameters = new ArrayList<ParameterI>();
		if (bean.getVLEParameter() != null)
			for (VLEParameter p : bean.getVLEParameter())
				parameters.add(ParameterAxis.fromBean(p));
		category = new ArrayList<CategoryI>();
		if (bean.getCategory() != null)
			for (VLECategory c : bean.getCategory())
				category.add(CategoryAxis.fromBean(c));
	}
}

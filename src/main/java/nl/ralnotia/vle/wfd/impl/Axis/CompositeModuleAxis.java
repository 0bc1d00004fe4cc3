/*
 * Adds an inner workflow, held as a TopologyI, to the shared module state of ModuleAxis.
 * getXMLObject nests the workflow's own VLETopology inside the VLECompositeModule, and
 * setXMLObject reads one back. The three nested classes are the exported ports and parameter: each
 * extends the plain Axis class and adds a descriptor of the inner port or parameter it stands for,
 * which its toBean writes as the bean's real port or real parameter. The plain classes' fromBean
 * picks these nested classes whenever a bean carries such a descriptor.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLECompositeModule;
import nl.ralnotia.vle.htopology.VLEInputPort;
import nl.ralnotia.vle.htopology.VLEOutputPort;
import nl.ralnotia.vle.htopology.VLEParameter;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleInputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleParameterI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.TopologyI;

public class CompositeModuleAxis extends ModuleAxis implements CompositeModuleI {
	private TopologyI topology;

	public TopologyI getTopology() {
		return topology;
	}

	public void setTopology(TopologyI topology) {
		this.topology = topology;
	}

	public Object getXMLObject() {
		VLECompositeModule bean = new VLECompositeModule();
		writeBean(bean);
		// A module without a workflow yields a bean with no topology set; the cast needs the
		// workflow's bean to be a VLETopology, as TopologyAxis builds.
		if (topology != null)
			bean.setTopology((VLETopology) topology.getXMLObject());
		return bean;
	}

	/**
	 * A module that already has a workflow keeps it, with its graph; otherwise the workflow is
	 * read from the bean.
	 */
	public void setXMLObject(Object xmlObject) {
		VLECompositeModule bean = (VLECompositeModule) xmlObject;
		readBean(bean);
		// readBean above has already replaced the ports, parameters and categories, so only the
		// workflow is kept; a bean without a topology leaves the field null.
		if (topology == null && bean.getTopology() != null) {
			topology = new TopologyAxis();
			topology.setXMLObject(bean.getTopology());
		}
	}

	/**
	 * An exported input port. It keeps the simple name of the port class, which the module
	 * viewer's tables go by.
	 */
	public static class InputPortAxis extends nl.ralnotia.vle.wfd.impl.Axis.InputPortAxis
			implements CompositeModuleInputPortI {
		private PortDescrI realPort;

		public InputPortAxis() {
		}

		/**
		 * Used by InputPortAxis.fromBean when the bean names a real port.
		 */
		InputPortAxis(PortDescrI realPort) {
			this.realPort = realPort;
		}

		public PortDescrI getRealPort() {
			return realPort;
		}

		public void setRealPort(PortDescrI realPort) {
			this.realPort = realPort;
		}

		/**
		 * Starts from the plain port's bean with name and type, then adds the real port; a null
		 * real port is written as null.
		 */
		VLEInputPort toBean() {
			VLEInputPort bean = super.toBean();
			bean.setRealPort(PortDescrAxis.toBean(realPort));
			return bean;
		}
	}

	/**
	 * An exported output port.
	 */
	public static class OutputPortAxis extends nl.ralnotia.vle.wfd.impl.Axis.OutputPortAxis
			implements CompositeModuleOutputPortI {
		private PortDescrI realPort;

		public OutputPortAxis() {
		}

		OutputPortAxis(PortDescrI realPort) {
			this.realPort = realPort;
		}

		public PortDescrI getRealPort() {
			return realPort;
		}

		public void setRealPort(PortDescrI realPort) {
			this.realPort = realPort;
		}

		VLEOutputPort toBean() {
			VLEOutputPort bean = super.toBean();
			bean.setRealPort(PortDescrAxis.toBean(realPort));
			return bean;
		}
	}

	/**
	 * An exported parameter.
	 */
	public static class ParameterAxis extends nl.ralnotia.vle.wfd.impl.Axis.ParameterAxis
			implements CompositeModuleParameterI {
		private ParameterDescrI realParameter;

		public ParameterAxis() {
		}

		ParameterAxis(ParameterDescrI realParameter) {
			this.realParameter = realParameter;
		}

		public ParameterDescrI getRealParameter() {
			return realParameter;
		}

		public void setRealParameter(ParameterDescrI realParameter) {
			this.realParameter = realParameter;
		}

		VLEParameter toBean() {
			VLEParameter bean = super.toBean();
			bean.setRealParameter(ParameterDescrAxis.toBean(realParameter));
			return bean;
		}
	}
}

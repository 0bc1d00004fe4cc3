/*
 * Builds sample objects through the Axis factory: a two-module workflow where a reader's output
 * port feeds a writer's input port, and a composite module wrapping that workflow. Items are
 * created by the factory, filled through the interface setters and added to the live lists the
 * getters return. Connections and exports refer to modules only by instance ID and by port or
 * parameter name. createCompositeModule calls createTopology, so each composite gets a fresh
 * workflow of its own.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import java.net.URI;

import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleParameterI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

/**
 * Sample workflow and composite module, for the test mains.
 */
public class Main {

	/**
	 * Loads the factory class by name and creates a new instance on every call; failures surface
	 * as the declared reflection exceptions.
	 */
	private static VLEXMLFactory factory() throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return (VLEXMLFactory) Class.forName(XMLFactoryAxis.class.getName()).newInstance();
	}

	/**
	 * A file reader connected to a file writer.
	 */
	public static TopologyI createTopology() throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		VLEXMLFactory f = factory();
		TopologyI topology = f.createTopology();
		topology.setRtsmURI(URI.create("http://localhost:8080/wsrf/services/RTSMFactoryService"));

		AtomicModuleI reader = f.createAtomicModule();
		reader.setName("fileReader");
		// These instance IDs are what the connection below and the composite module's exports use
		// to name these modules.
		reader.setInstanceID("module1324");
		reader.setHost("localhost/jobmanager-fork");
		ParameterI filename = f.createParameter();
		filename.setName("filename");
		filename.setType("string");
		filename.setValue("/etc/passwd");
		reader.getParameters().add(filename);
		OutputPortI out = f.createOutputPort();
		out.setName("fileoutstream");
		out.setType("string");
		reader.getOutputPorts().add(out);

		AtomicModuleI writer = f.createAtomicModule();
		writer.setName("fileWriter");
		writer.setInstanceID("module2234");
		writer.setHost("localhost/jobmanager-fork");
		ParameterI target = f.createParameter();
		target.setName("filename");
		target.setType("string");
		target.setValue("/tmp/copy");
		writer.getParameters().add(target);
		InputPortI in = f.createInputPort();
		in.setName("fileinput");
		in.setType("string");
		writer.getInputPorts().add(in);

		topology.getModules().add(reader);
		topology.getModules().add(writer);

		// Each end of the connection names a module instance and a port; their types are left
		// unset here.
		ConnectionI connection = f.createConnection();
		PortDescrI from = f.createPortDescr();
		from.setInstanceID(reader.getInstanceID());
		from.setName(out.getName());
		connection.setFrom(from);
		PortDescrI to = f.createPortDescr();
		to.setInstanceID(writer.getInstanceID());
		to.setName(in.getName());
		connection.setTo(to);
		topology.getConnections().add(connection);
		return topology;
	}

	/**
	 * The sample workflow as a composite module that exports the reader's parameter and output.
	 */
	public static CompositeModuleI createCompositeModule() throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		VLEXMLFactory f = factory();
		CompositeModuleI cm = f.createCompositeModule();
		cm.setName("fileCopy");
		cm.setClassification("Samples");
		cm.setTopology(createTopology());

		CompositeModuleParameterI parameter = f.createCompositeModuleParameter();
		ParameterDescrI realParameter = f.createParameterDescr();
		// Points at the reader by its instance ID from createTopology; the two strings must stay
		// equal for the export to name the reader.
		realParameter.setInstanceID("module1324");
		realParameter.setName("filename");
		realParameter.setType("string");
		parameter.setRealParameter(realParameter);
		parameter.setName("source");
		parameter.setType("string");
		parameter.setValue("/etc/passwd");
		cm.getParameters().add(parameter);

		CompositeModuleOutputPortI out = f.createCompositeModuleOutputPort();
		// Exports the reader's output port under the new name contents.
		out.setRealPort(descr(f, "module1324", "fileoutstream"));
		out.setName("contents");
		out.setType("string");
		cm.getOutputPorts().add(out);
		return cm;
	}

	/**
	 * Builds a port descriptor whose type is always string.
	 */
	private static PortDescrI descr(VLEXMLFactory f, String instanceID, String name) {
		PortDescrI d = f.createPortDescr();
		d.setInstanceID(instanceID);
		d.setName(name);
		d.setType("string");
		return d;
	}
}

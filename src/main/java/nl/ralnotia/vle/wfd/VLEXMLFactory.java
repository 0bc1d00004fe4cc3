package nl.ralnotia.vle.wfd;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the objects of one workflow description implementation.
 */
public interface VLEXMLFactory {
	/**
	 * Do not mix objects from different factories. The Axis classes cast list entries to their own
	 * types when they build beans, and a foreign object fails that cast.
	 */
	AtomicModuleI createAtomicModule();
	CompositeModuleI createCompositeModule();
	TopologyI createTopology();
	InputPortI createInputPort();
	OutputPortI createOutputPort();
	ParameterI createParameter();
	CategoryI createCategory();
	ConnectionI createConnection();
	PortDescrI createPortDescr();
	ParameterDescrI createParameterDescr();
	/**
	 * Use these, not the plain ports and parameters, for a composite module's exports, so that the
	 * real port or parameter is written.
	 */
	CompositeModuleInputPortI createCompositeModuleInputPort();
	CompositeModuleOutputPortI createCompositeModuleOutputPort();
	CompositeModuleParameterI createCompositeModuleParameter();
	TaskFarmingI createTaskFarming();
	TaskFarmingListI createTaskFarmingList();
	RangeI createRange();
	/**
	 * Sets the persistence delegates that let the encoder write workflows, modules and graph
	 * layouts of this implementation.
	 */
	void configureXMLEncoder(XMLEncoder encoder);
	/**
	 * A decoder of what an encoder configured by configureXMLEncoder writes. Reads the whole stream
	 * and closes it.
	 * 
	 * @throws IOException if the stream cannot be read or names classes or methods that such an
	 *             encoder does not write
	 */
	XMLDecoder createXMLDecoder(InputStream in) throws IOException;
}

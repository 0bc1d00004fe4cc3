package nl.ralnotia.vle.wfd;

import java.beans.XMLEncoder;

/**
 * Creates the objects of one workflow description implementation.
 */
public interface VLEXMLFactory {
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
}

package nl.ralnotia.vle.wfd.impl.Axis;

import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLEncoder;
import java.math.BigDecimal;
import java.net.URI;

import nl.ralnotia.vle.gui.jg.MyEdgeView;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleInputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleParameterI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.RangeI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TaskFarmingListI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphLayoutCache;

/**
 * The "Axis" factory: workflow objects that read and build the htopology description beans.
 */
public class XMLFactoryAxis implements VLEXMLFactory {

	static {
		// The description bean is built from the other properties, so it is not written.
		for (Class<?> c : new Class<?>[] { AtomicModuleAxis.class, CompositeModuleAxis.class, TopologyAxis.class }) {
			try {
				BeanInfo info = Introspector.getBeanInfo(c);
				for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
					if (pd.getName().equals("XMLObject"))
						pd.setValue("transient", Boolean.TRUE);
				}
			} catch (IntrospectionException e) {
				e.printStackTrace();
			}
		}
	}

	public AtomicModuleI createAtomicModule() {
		return new AtomicModuleAxis();
	}

	public CompositeModuleI createCompositeModule() {
		return new CompositeModuleAxis();
	}

	public TopologyI createTopology() {
		return new TopologyAxis();
	}

	public InputPortI createInputPort() {
		return new InputPortAxis();
	}

	public OutputPortI createOutputPort() {
		return new OutputPortAxis();
	}

	public ParameterI createParameter() {
		return new ParameterAxis();
	}

	public CategoryI createCategory() {
		return new CategoryAxis();
	}

	public ConnectionI createConnection() {
		return new ConnectionAxis();
	}

	public PortDescrI createPortDescr() {
		return new PortDescrAxis();
	}

	public ParameterDescrI createParameterDescr() {
		return new ParameterDescrAxis();
	}

	public CompositeModuleInputPortI createCompositeModuleInputPort() {
		return new CompositeModuleAxis.InputPortAxis();
	}

	public CompositeModuleOutputPortI createCompositeModuleOutputPort() {
		return new CompositeModuleAxis.OutputPortAxis();
	}

	public CompositeModuleParameterI createCompositeModuleParameter() {
		return new CompositeModuleAxis.ParameterAxis();
	}

	public TaskFarmingI createTaskFarming() {
		return new TaskFarmingAxis();
	}

	public TaskFarmingListI createTaskFarmingList() {
		return new TaskFarmingListAxis();
	}

	public RangeI createRange() {
		return new RangeAxis();
	}

	public void configureXMLEncoder(XMLEncoder encoder) {
		encoder.setPersistenceDelegate(URI.class, new PersistenceDelegate() {
			protected Expression instantiate(Object oldInstance, Encoder out) {
				return new Expression(oldInstance, URI.class, "create", new Object[] { oldInstance.toString() });
			}
		});
		encoder.setPersistenceDelegate(BigDecimal.class, new PersistenceDelegate() {
			protected Expression instantiate(Object oldInstance, Encoder out) {
				return new Expression(oldInstance, BigDecimal.class, "new", new Object[] { oldInstance.toString() });
			}
		});
		// the graph layout of a workflow
		encoder.setPersistenceDelegate(GraphLayoutCache.class, new DefaultPersistenceDelegate(new String[] {
				"model", "factory", "cellViews", "hiddenCellViews", "partial" }));
		encoder.setPersistenceDelegate(DefaultGraphCell.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(DefaultEdge.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(DefaultPort.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(AbstractCellView.class, new DefaultPersistenceDelegate(new String[] { "cell", "attributes" }));
		encoder.setPersistenceDelegate(MyEdgeView.class, new DefaultPersistenceDelegate(new String[] { "cell" }));
	}
}

/*
 * Creates the "Axis" implementation of each workflow interface, and sets up the XML encoders and
 * decoders that save and load workflows. Each create method returns a new object on each call.
 * configureXMLEncoder must be applied to an encoder before it writes, so that URIs, decimals and
 * graph layout cells are written as constructor or factory calls. createXMLDecoder first reads the
 * whole document and passes it through a SAX check of element names, class names and method names.
 * Only a document that passes is handed to an XMLDecoder. The static block marks the XMLObject
 * property of the three module and topology classes as transient, so encoders skip it.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The "Axis" factory: workflow objects that read and build the htopology description beans.
 */
public class XMLFactoryAxis implements VLEXMLFactory {

	static {
		// The description bean is built from the other properties, so it is not written.
		for (Class<?> c : new Class<?>[] { AtomicModuleAxis.class, CompositeModuleAxis.class, TopologyAxis.class }) {
			// Each class is introspected on its own, so one failure does not stop the others.
			try {
				// Introspector caches BeanInfo per class, so the value set on this descriptor is
				// seen by every later XMLEncoder in the same class loader.
				BeanInfo info = Introspector.getBeanInfo(c);
				for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
					// The "transient" attribute tells the default persistence delegate of
					// java.beans to leave the property out of the output.
					if (pd.getName().equals("XMLObject"))
						pd.setValue("transient", Boolean.TRUE);
				}
			} catch (IntrospectionException e) {
				// On failure only the stack trace is printed, and that class's XMLObject stays a
				// normal property that encoders write.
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

	/**
	 * The composite module's own port and parameter types are nested classes of
	 * CompositeModuleAxis, not the top-level InputPortAxis, OutputPortAxis and ParameterAxis.
	 */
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
				// A URI is written as URI.create with its string form, and decoding calls the same
				// method.
				return new Expression(oldInstance, URI.class, "create", new Object[] { oldInstance.toString() });
			}
		});
		encoder.setPersistenceDelegate(BigDecimal.class, new PersistenceDelegate() {
			protected Expression instantiate(Object oldInstance, Encoder out) {
				// A BigDecimal is rebuilt from its string form, which keeps the scale: "1.50"
				// decodes as 1.50, not 1.5.
				return new Expression(oldInstance, BigDecimal.class, "new", new Object[] { oldInstance.toString() });
			}
		});
		// the graph layout of a workflow
		encoder.setPersistenceDelegate(GraphLayoutCache.class, new DefaultPersistenceDelegate(new String[] {
				"model", "factory", "cellViews", "hiddenCellViews", "partial" }));
		// With these property names the encoder writes a constructor call that takes the cell's
		// userObject, so the class needs a constructor with that one argument.
		encoder.setPersistenceDelegate(DefaultGraphCell.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(DefaultEdge.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(DefaultPort.class, new DefaultPersistenceDelegate(new String[] { "userObject" }));
		encoder.setPersistenceDelegate(AbstractCellView.class, new DefaultPersistenceDelegate(new String[] { "cell", "attributes" }));
		// An edge view is rebuilt from its cell alone.
		encoder.setPersistenceDelegate(MyEdgeView.class, new DefaultPersistenceDelegate(new String[] { "cell" }));
	}

	/**
	 * The elements, classes and methods of the documents that the configured encoders write: the
	 * workflow objects, their graph layout and the runtime clients. A document that names others is
	 * not decoded, as decoding it could run any code.
	 */
	private static final Set<String> DECODED_ELEMENTS = Set.of("java", "object", "void", "array", "null", "class",
			"string", "boolean", "byte", "char", "short", "int", "long", "float", "double");
	/**
	 * Package names are matched as prefixes, so subpackages pass as well, e.g. any class under
	 * nl.ralnotia.vle.rt.
	 */
	private static final String[] DECODED_PACKAGES = { "nl.ralnotia.vle.wfd.impl.", "nl.ralnotia.vle.gui.jg.",
			"nl.ralnotia.vle.rt.", "org.jgraph.graph." };
	/**
	 * These classes are matched exactly, with nested classes in binary form, as in Point2D$Double.
	 */
	private static final Set<String> DECODED_CLASSES = Set.of("java.beans.XMLDecoder", "java.lang.Object",
			"java.lang.String", "java.util.ArrayList", "java.util.HashMap", "java.util.Hashtable", "java.awt.Color",
			"java.awt.Font", "java.awt.Point", "java.awt.geom.Point2D$Double", "java.awt.geom.Rectangle2D$Double",
			"java.math.BigDecimal", "java.net.URI");
	/**
	 * A method passes whatever class or object it is called on.
	 */
	private static final Set<String> DECODED_METHODS = Set.of("add", "get", "put", "remove", "set", "getField",
			"create", "getROUTING_DEFAULT", "getROUTING_SIMPLE", "getRmClientByRmEprString",
			"getRtsmClientByRtsmEprString");

	/**
	 * A class passes if it is in a listed package or is one of the listed classes.
	 */
	private static boolean isDecodedClass(String name) {
		for (String p : DECODED_PACKAGES)
			if (name.startsWith(p))
				return true;
		return DECODED_CLASSES.contains(name);
	}

	public XMLDecoder createXMLDecoder(InputStream in) throws IOException {
		byte[] document;
		// The caller's stream is read to the end and then closed, even when reading fails.
		try (in) {
			document = in.readAllBytes();
		}
		try {
			// The default SAX factory is not namespace aware, so qName is the element name exactly
			// as written.
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(document), new DefaultHandler() {
				private StringBuilder text = new StringBuilder();

				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					// For example, <object class="java.util.ArrayList"> passes. <object
					// class="java.util.LinkedList"> is rejected. <void method="add"> passes, and
					// <void method="exec"> is rejected.
					String className = attributes.getValue("class"), method = attributes.getValue("method");
					// An element is also rejected when it names the property "class", whatever
					// element it is.
					if (!DECODED_ELEMENTS.contains(qName) || (className != null && !isDecodedClass(className))
							|| (method != null && !DECODED_METHODS.contains(method))
							|| "class".equals(attributes.getValue("property")))
						throw new SAXException("Not a workflow document: <" + qName + "> "
								+ (className != null ? className : "") + " " + (method != null ? method : ""));
					// The buffer is emptied at each element start, so endElement of a <class>
					// element sees only that element's own text.
					text.setLength(0);
				}

				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					// The text of a <class> element names a class literal, and it gets the same
					// class check as a class attribute once surrounding whitespace is trimmed.
					if (qName.equals("class") && !isDecodedClass(text.toString().trim()))
						throw new SAXException("Not a workflow document: class " + text);
				}
			});
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup failures and rejected documents both reach the caller as an IOException
			// whose message names the offending element.
			throw new IOException(e.getMessage(), e);
		}
		// The decoder reads the same bytes that were checked, from a new stream, so nothing is
		// read twice from the caller's stream.
		return new XMLDecoder(new ByteArrayInputStream(document));
	}
}

/*
 * A JGraph editing surface for a workflow topology: each module is drawn as a vertex cell whose
 * child ports carry the module's input and output port objects, and each connection is an edge
 * whose user object is a ConnectionI. The panel and the TopologyI share one GraphLayoutCache.
 * insert and connect add modules and connections to the topology as they add cells, and
 * graphChanged takes them out again when cells are removed. Whenever the model is swapped (save,
 * load, setTopology), the same steps are followed: detach from the parent, removeListeners, swap,
 * reattach, installListeners. Mouse, keyboard and drag-and-drop input drive editing, deletion and
 * insertion.
 */
package nl.ralnotia.vle.gui.jg;

import graphanalyser.GraphAnalyser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.encoding.ObjectSerializer;
import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.Port;
import org.jgraph.graph.VertexView;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The central Graph (gui) declaration.
 */
public class MainGraphPanel extends JGraph implements GraphModelListener, KeyListener, MouseListener{
	/**
	 * Listeners registered through addGraphModelListener; they are kept here so that
	 * installListeners and removeListeners can move them onto whichever model is current after a
	 * swap.
	 */
	private ArrayList<GraphModelListener> modelListeners = new ArrayList<GraphModelListener>();

	private EndpointReferenceType epr = null;
	/**
	 * Filled by insert with the module instance ID joined directly to the port name, e.g. instance
	 * "m1" and port "out" give the key "m1out".
	 */
	Map<String, DefaultPort> portMap = new HashMap<String, DefaultPort>();
	CompositeModuleI compositeModule = null;
	TopologyI topology = null;
	Callbacks callbacks;
	private boolean isTopologyModifable = true;
	/**
	 * Set by graphChanged on every model change; nothing in this class resets it.
	 */
	public boolean topologyModified = false;
	/**
	 * Lets the first graphChanged leave a title containing "[Saved]" untouched; later changes
	 * replace the bracketed part with "(Editing)".
	 */
	boolean firstTime = true;
	public Main mainFrame = null;
	public GraphAnalyser graphAnalyser = null;

		
	/**
	 * Looks the port up by the same instance-ID-plus-name key that insert builds; returns null
	 * when no such port was inserted.
	 */
	public DefaultPort getPortFromInstancePortName(String instancePortName){
		return portMap.get(instancePortName);
	}
	
	static {
		// Marks every bean property of the three view classes, except cell and attributes, as
		// transient, so XMLEncoder writes a view using only those two. The block then flags this
		// panel's marqueeHandler property the same way.
		makeCellViewFieldsTransient(MyPortView.class);
		makeCellViewFieldsTransient(CompoundVertexView.class);
		makeCellViewFieldsTransient(MyEdgeView.class);
		// Exclude the marquee handler from XML persistence
		try {
			// Introspector caches BeanInfo, so the "transient" attribute set on these descriptors
			// is still in place when XMLEncoder later introspects the class.
			BeanInfo info = Introspector.getBeanInfo(MainGraphPanel.class);
			PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
			for (int i = 0; i < propertyDescriptors.length; ++i) {
				PropertyDescriptor pd = propertyDescriptors[i];
				if (pd.getName().equals("marqueeHandler"))
					pd.setValue("transient", Boolean.TRUE);
			}
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Flags each property except cell and attributes as transient. If introspection fails, the
	 * stack trace is printed and the class keeps all of its properties persistent.
	 */
	public static void makeCellViewFieldsTransient(Class clazz) {
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
			for (int i = 0; i < propertyDescriptors.length; ++i) {
				PropertyDescriptor pd = propertyDescriptors[i];
				if (pd.getName().equals("cell") || pd.getName().equals("attributes"))
					continue;
				pd.setValue("transient", Boolean.TRUE);
			}
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
	}

	public MainGraphPanel(CompositeModuleI compositeModule, Callbacks callbacks){
		// Uses the topology's stored layout as this graph's layout cache, so getLayout must return
		// a GraphLayoutCache or the cast throws.
		super((GraphLayoutCache)compositeModule.getTopology().getLayout());
		topology = compositeModule.getTopology();
		this.compositeModule = compositeModule;
		this.callbacks = callbacks;
		getGraphLayoutCache().setFactory(new MyCellViewFactory());
		initialize();
	}
	/**
	 * Same as the composite-module constructor, but compositeModule stays null.
	 */
	public MainGraphPanel(TopologyI topology, Callbacks callbacks){
		super((GraphLayoutCache)topology.getLayout());
		this.topology = topology;
		this.callbacks = callbacks;
		getGraphLayoutCache().setFactory(new MyCellViewFactory());
		initialize();
	}
	
	public MainGraphPanel(Callbacks callbacks){
		// A fresh MyModel with no layout cache; the cache that getGraphLayoutCache returns
		// afterwards is stored into the new topology, so panel and topology share it from the
		// start.
		super(new MyModel(),(GraphLayoutCache)null);
		this.callbacks = callbacks;
		topology = ConstantsAndUtils.getXmlFactory().createTopology();
		topology.setRtsmURI(Configuration.getInstance().getRtsmFactoryURI());
		// The repository URI is copied only when one is configured; otherwise the topology keeps
		// whatever the factory gave it.
		if(Configuration.getInstance().getRepURI() != null){
			topology.setRepositoryURI(Configuration.getInstance().getRepURI());
		}
		
		getGraphLayoutCache().setFactory(new MyCellViewFactory());
		topology.setLayout(getGraphLayoutCache());
		initialize();
	}

	private void initialize()
	{
		// A click count of zero never matches a real click, so JGraph's own click-to-edit never
		// fires and mouseClicked decides when editing starts.
		editClickCount = 0;
		setPortsVisible(true);
		setGridEnabled(true);
		setGridSize(6);
		setTolerance(2);
		setInvokesStopCellEditing(true);
		// Non-cloneable cells cannot be duplicated by a drag, so every cell's module remains the
		// one added to the topology by insert.
		setCloneable(false);
		setJumpToDefaultPort(true);
		setMarqueeHandler(createMarqueeHandler());
		// The drop target accepts copy drops through DTListener; setTopologyModifable switches it
		// on and off.
		DropTargetListener dtListener = new DTListener(this);
		DropTarget dt = new DropTarget(this,
				DnDConstants.ACTION_COPY, dtListener, true);
		setDropTarget(dt);

		// Runs last, so the listeners attach to the model this graph holds once construction is
		// complete.
		installListeners();
	}
	
	/**
	 * Builds a vertex for the module, registers the module in the topology, sizes the box to its
	 * label and port count, hangs one port per module port on it, and inserts everything in one
	 * layout-cache edit.
	 */
	public void insert(Point point, ModuleI module)
	{
		DefaultGraphCell cell = new DefaultGraphCell();
		cell.setUserObject(module);
		// The module enters the topology before the cell enters the graph; graphChanged removes it
		// again when the cell is deleted.
		getTopology().getModules().add(module);
		cell.getAttributes().applyMap(createCellAttributes(point));
		Font f = GraphConstants.getFont(cell.getAttributes());
		FontMetrics fm = getGraphics().getFontMetrics(f);
		int w = fm.stringWidth(ConstantsAndUtils.moduleToString(module)) + 10;
		int h = fm.getHeight() + 30;
		// Each side needs two port sizes per port plus 15; with 3 outputs and 1 input, h1 =
		// 6·SIZE+15 exceeds h2 = 2·SIZE+15, and the larger of that and the label height wins.
		int h1 = module.getOutputPorts().size() * 2 * MyPortView.SIZE + 15;
		int h2 = module.getInputPorts().size() * 2 * MyPortView.SIZE + 15;
		if(h1 > h2){
			h2 = h1;
		}
		if(h > h2){
			h2 = h;
		}
		// Centres the box on the drop point, replacing the zero-size bounds set by
		// createCellAttributes.
		GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(
				point.getX() - w / 2, point.getY() - h2 / 2, w, h2));
		DefaultPort port;
		OutputPortI oport;
		int y = 1;
		for (Iterator it = module.getOutputPorts().iterator(); it.hasNext();)
		{
			oport = (OutputPortI) it.next();
			port = new DefaultPort();
			port.setUserObject(oport);
			// Output ports sit on the right edge (x = PERMILLE) and are spaced evenly down it:
			// with PERMILLE 1000 and 3 ports, the offsets are 250, 500 and 750, using integer
			// division.
			GraphConstants.setOffset(port.getAttributes(), new Point(GraphConstants.PERMILLE, (y * GraphConstants.PERMILLE) / (module.getOutputPorts().size() + 1)));
			cell.add(port);
			port.setParent(cell);
			
			String portIdentifier=module.getInstanceID()+oport.getName();
			portMap.put(portIdentifier, port);
			
			y++;
		}

		InputPortI iport;
		y = 1;
		for (Iterator it = module.getInputPorts().iterator(); it.hasNext();)
		{
			iport = (InputPortI) it.next();
			port = new DefaultPort();
			port.setUserObject(iport);
			// Input ports use the same spacing on the left edge (x = 0).
			GraphConstants.setOffset(port.getAttributes(), new Point(0, (y * GraphConstants.PERMILLE) / (module.getInputPorts().size() + 1)));
			cell.add(port);
			port.setParent(cell);
			String portIdentifier=module.getInstanceID()+iport.getName();
			portMap.put(portIdentifier, port);
			
			y++;
		}
		// One insert adds the cell with its child ports and fires graphChanged once.
		getGraphLayoutCache().insert(cell);
	}

	public Map createCellAttributes(Point2D point)
	{
		Map map = new Hashtable();
		// Cloned so that the map never holds the caller's point object.
		point = (Point2D) point.clone();
		GraphConstants.setBounds(map, new Rectangle2D.Double(point.getX(), point.getY(), 0, 0));
		GraphConstants.setGradientColor(map, java.awt.Color.green);
		GraphConstants.setBorderColor(map, Color.black);
		GraphConstants.setBackground(map, java.awt.Color.white);
		GraphConstants.setOpaque(map, true);
		return map;
	}
	
	/**
	 * Adds an edge only when the model accepts both ends, the datatypes match, the target port has
	 * no edge yet (one incoming connection per input), and the drag goes from an output to an
	 * input. Otherwise nothing is added and only a repaint happens.
	 */
	public void connect(Port from, Port to){
		DefaultEdge edge = createDefaultEdge();
		if (getModel().acceptsSource(edge, from) && getModel().acceptsTarget(edge, to)
				&& PortsDatatypeCheck.checkPorts(from, to) && ((DefaultPort)to).getEdges().isEmpty()){
			if ((((DefaultPort)from).getUserObject() instanceof OutputPortI) && (((DefaultPort)to).getUserObject() instanceof InputPortI)){
				edge.getAttributes().applyMap(createEdgeAttributes());
				ModuleI module;
				ConnectionI connection = ConstantsAndUtils.getXmlFactory().createConnection();
				PortDescrI portDescr = ConstantsAndUtils.getXmlFactory().createPortDescr();
				// The module comes from the port's parent cell; together with the port name it
				// identifies the connection end in the topology.
				module = (ModuleI)((DefaultGraphCell)((DefaultPort)from).getParent()).getUserObject();
				OutputPortI outputPort = (OutputPortI)((DefaultPort)from).getUserObject();
				portDescr.setInstanceID(module.getInstanceID());
				portDescr.setName(outputPort.getName());
				connection.setFrom(portDescr);
				// A second PortDescr is created so that setting the target end does not overwrite
				// the object already stored as the source.
				portDescr = ConstantsAndUtils.getXmlFactory().createPortDescr();
				module = (ModuleI)((DefaultGraphCell)((DefaultPort)to).getParent()).getUserObject();
				InputPortI inputPort = (InputPortI)((DefaultPort)to).getUserObject();
				portDescr.setInstanceID(module.getInstanceID());
				portDescr.setName(inputPort.getName());
				connection.setTo(portDescr);
				edge.setUserObject(connection);
				edge.setSource(from);
				edge.setTarget(to);
				// The connection joins the topology before the edge is inserted; graphChanged
				// removes it when the edge is deleted.
				getTopology().getConnections().add(connection);
				// Marking the edge non-editable stops in-place label editing from replacing its
				// ConnectionI user object.
				GraphConstants.setEditable(edge.getAttributes(), false);
				getGraphLayoutCache().insertEdge(edge, from, to);
				
				
			}
		}
		repaint();
	}
	
	
	/**
	 * Checks only that the model accepts the ends, skipping connect's datatype, occupancy and
	 * direction tests. from must hold an OutputPortI and to an InputPortI, or the casts below
	 * throw.
	 */
	public void connectWithPoints(Port from, Port to, List points){
		DefaultEdge edge = createDefaultEdge();
		if (getModel().acceptsSource(edge, from) && getModel().acceptsTarget(edge, to)){
			edge.getAttributes().applyMap(createEdgeAttributes());
			ModuleI module;
			ConnectionI connection = ConstantsAndUtils.getXmlFactory().createConnection();
			PortDescrI portDescr = ConstantsAndUtils.getXmlFactory().createPortDescr();
			module = (ModuleI)((DefaultGraphCell)((DefaultPort)from).getParent()).getUserObject();
			OutputPortI outputPort = (OutputPortI)((DefaultPort)from).getUserObject();
			portDescr.setInstanceID(module.getInstanceID());
			portDescr.setName(outputPort.getName());
			connection.setFrom(portDescr);
			portDescr = ConstantsAndUtils.getXmlFactory().createPortDescr();
			module = (ModuleI)((DefaultGraphCell)((DefaultPort)to).getParent()).getUserObject();
			InputPortI inputPort = (InputPortI)((DefaultPort)to).getUserObject();
			portDescr.setInstanceID(module.getInstanceID());
			portDescr.setName(inputPort.getName());
			connection.setTo(portDescr);
			edge.setUserObject(connection);
			edge.setSource(from);
			edge.setTarget(to);
			getTopology().getConnections().add(connection);
			GraphConstants.setEditable(edge.getAttributes(), false);
			// Stores the given control points on the edge, so it keeps that routing rather than a
			// freshly computed one.
			GraphConstants.setPoints(edge.getAttributes(), points);
			getGraphLayoutCache().insertEdge(edge, from, to);
		}
		repaint();
	}

	/**
	 * Generate and return a DefaultEdge. This method is provided to enable
	 * overriding in a subclass.
	 * 
	 * @return DefaultEdge argument to connect()
	 */
	protected DefaultEdge createDefaultEdge()
	{
		return new DefaultEdge();
	}

	/**
	 * Return a new hashtable with the default attributes for an edge. This
	 * method is provided to allow customized edge attributes.
	 */
	public Map createEdgeAttributes()
	{
		Map map = new Hashtable();
		GraphConstants.setLineEnd(map, GraphConstants.ARROW_CLASSIC);
		// The label setting has no visible effect on text, because convertValueToString returns
		// null for edge views.
		GraphConstants.setLabelAlongEdge(map, true);
		GraphConstants.setLineStyle(map, GraphConstants.STYLE_SPLINE);
		GraphConstants.setLineWidth(map, 2.5f);
		GraphConstants.setLineColor(map, Color.LIGHT_GRAY);
		return map;
	}

	/**
	 * Return a new MyMarqueeHandler for this graph.
	 */
	public BasicMarqueeHandler createMarqueeHandler()
	{
		return new MyMarqueeHandler(this);
	}

	/**
	 * This method calls configureEncoderStatic() to enable persistence of
	 * attribute values
	 */
	public void configureEncoder(XMLEncoder encoder)
	{
		configureEncoderStatic(encoder);
	}

	/**
	 * Configures delegates for graph types; encoding errors are only printed, so a save can finish
	 * with incomplete XML.
	 */
	public static void configureEncoderStatic(XMLEncoder encoder)
	{
		try
		{
			encoder.setExceptionListener(new ExceptionListener()
			{
				public void exceptionThrown(Exception e)
				{
					e.printStackTrace();
				}
			});

			// MyModel is rebuilt through a constructor taking its roots and attributes properties.
			encoder.setPersistenceDelegate(MyModel.class,
					new DefaultPersistenceDelegate(new String[] { "roots", "attributes" }));
			// Routing objects are written as calls to GraphConstants static getters, so decoding
			// fetches the routing through those getters instead of constructing a new one.
			encoder.setPersistenceDelegate(DefaultEdge.DefaultRouting.class, new PersistenceDelegate()
			{
				protected Expression instantiate(Object oldInstance, Encoder out)
				{
					return new Expression(oldInstance, GraphConstants.class, "getROUTING_SIMPLE", null);
				}
			});
			encoder.setPersistenceDelegate(DefaultEdge.LoopRouting.class, new PersistenceDelegate()
			{
				protected Expression instantiate(Object oldInstance, Encoder out)
				{
					return new Expression(oldInstance, GraphConstants.class, "getROUTING_DEFAULT", null);
				}
			});

			// ArrayList reuses the delegate XMLEncoder has for List.
			encoder.setPersistenceDelegate(ArrayList.class, encoder.getPersistenceDelegate(List.class));
			
			// The XML factory adds the delegates needed for the topology's own types.
			ConstantsAndUtils.getXmlFactory().configureXMLEncoder(encoder);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Save the graph layout cache and the endpoint reference as XML to the
	 * given file.
	 */
	public void save(String fileName)
	{
		// The panel is detached from its parent and its listeners removed while encoding; the
		// finally block restores both whether or not the write succeeds, even after the catch
		// returns.
		Container parent = getParent();
		BufferedOutputStream fout = null;
		try
		{
			removeListeners();
			fout = new BufferedOutputStream(new FileOutputStream(fileName));
			parent.remove(this);
			XMLEncoder e = new XMLEncoder(fout);
			configureEncoder(e);
			e.writeObject(getGraphLayoutCache());
			// The file holds two objects: the layout cache, then the endpoint reference as an XML
			// string. load reads only the first.
			e.writeObject(ObjectSerializer.toString(this.epr, new QName("http://vle.ralnotia.nl/topology/RTSM",
					"RTSMResourceReference")));
			e.close();
		} catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} finally
		{
			if (parent instanceof JViewport)
			{
				JViewport viewPort = (JViewport) parent;
				viewPort.setView(this);
			} else
			{
				parent.add(this);
			}
			installListeners();
			// Closing here covers failures that happen before e.close is reached.
			if (fout != null)
				try
				{
					fout.close();
				} catch (IOException e)
				{
				}
		}
	}


	/**
	 * Removes every group, vertex, port and edge together with its children and connected edges.
	 * graphChanged then drops the matching modules and connections, while the topology object
	 * itself is kept.
	 */
	public void newTopology(){
		GraphLayoutCache layout = getGraphLayoutCache();
		layout.remove(layout.getCells(true,true,true,true), true, true);
		repaint();
	}
	/**
	 * Load the specified template.
	 */
	public void load(String fileName)
	{
		Container parent = getParent();
		try
		{
			parent.remove(this);
			// Listeners must leave the old model before setModel replaces it; installListeners in
			// finally attaches them to the decoded model.
			removeListeners();
			XMLDecoder d = ConstantsAndUtils.getXmlFactory().createXMLDecoder(new FileInputStream(fileName));
			// Only the model of the decoded layout cache is taken over; the topology's module and
			// connection lists are not rebuilt here.
			setModel(((GraphLayoutCache) d.readObject()).getModel());
			getGraphLayoutCache().toFront(getGraphLayoutCache().getCellViews());
			repaint();
		} catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} finally
		{
			if (parent instanceof JViewport)
			{
				JViewport viewPort = (JViewport) parent;
				viewPort.setView(this);
			} else
			{
				parent.add(this);
			}
			installListeners();
		}
	}
	/**
	 * Colours each vertex green if the repository callback knows its module and red if not. It
	 * runs from setTopology before the listeners are reinstalled, so these edits do not reach
	 * graphChanged and do not mark the topology modified.
	 */
	private void validateModules(){
		GraphLayoutCache layout = getGraphLayoutCache();
		// The flags select vertices only, so each cell here is expected to hold a ModuleI.
		Object[] cells = layout.getCells(false,true,false,false);
		Map redAtt = new Hashtable();
		GraphConstants.setGradientColor(redAtt,java.awt.Color.red);
		Map greenAtt = new Hashtable();
		GraphConstants.setGradientColor(greenAtt,java.awt.Color.green);
		for(Object o : cells){
			DefaultGraphCell dgc = (DefaultGraphCell)o;
			ModuleI moduleInCell = (ModuleI)dgc.getUserObject();
			if(callbacks.checkModuleInRepository(moduleInCell)){
				layout.editCell(o, greenAtt);
			}else{
				layout.editCell(o, redAtt);
			}
		}
	}
	/**
	 * This function is declared in the listener. It's called every time the 
	 * graph is altered, so it makes a new graphanalyser for the graph.
	 */
	public void graphChanged(GraphModelEvent e)
	{
		// Update the GUI when the graph changes
		
		GraphModelEvent.GraphModelChange change = e.getChange();
		Object[] objs=change.getRemoved();
		
		// A fresh analyser replaces the previous one on every change.
		graphAnalyser=new GraphAnalyser();
		topologyModified = true;
		
		if (mainFrame!=null) {
			String newTitle=mainFrame.getTitle();
			int openParenIndex=0;
			int openBracketIndex=0;
			int closeBracketIndex=0;
			
			openParenIndex=newTitle.indexOf("(");
			openBracketIndex=newTitle.indexOf("[");
			closeBracketIndex=newTitle.indexOf("]");
			
			// Read-only titles, and titles that already contain "(", are left alone. For example,
			// "Editor [Saved]" stays unchanged on the first change; after that it becomes "Editor
			// (Editing)". A "[" at index 0 is not stripped.
			if (!newTitle.contains("[READ ONLY]") && openParenIndex<0) { 
				if (newTitle.contains("[Saved]") && firstTime){
					firstTime = false;
				}	else {
					if ( openBracketIndex>0 && closeBracketIndex>0) {
						newTitle=newTitle.substring(0, openBracketIndex) + newTitle.substring(closeBracketIndex+ 1);
					}
					mainFrame.setTitle(newTitle+"(Editing)");
				}
			}
		}
		
		
		// Keeps the topology in step with deletions. In JGraph, DefaultEdge and DefaultPort both
		// extend DefaultGraphCell, so removed edges and ports also reach the module removal; their
		// user objects are not in the module list.
		if (objs!=null)
			for(Object rem:objs)
			{
				if(rem instanceof DefaultEdge)
					getTopology().getConnections().remove(((DefaultEdge) rem).getUserObject());
				if(rem instanceof DefaultGraphCell)
					getTopology().getModules().remove(((DefaultGraphCell) rem).getUserObject());
			}
		repaint();
	}
	
	/**
	 * Attaches the listener to the current model now and remembers it so that it follows later
	 * model swaps.
	 */
	public void addGraphModelListener(GraphModelListener l){
		modelListeners.add(l);
		getModel().addGraphModelListener(l);
	}
	
	public TopologyI getTopology() {
		return topology;
	}
	/**
	 * Swaps in the topology's layout cache, clears compositeModule, reattaches the panel and
	 * recolours the modules. There is no catch, so an exception propagates after the finally block
	 * reinstalls the listeners.
	 */
	public void setTopology(TopologyI top){
		compositeModule=null;
		Container parent = getParent();
		try
		{
			parent.remove(this);
			removeListeners();
			GraphLayoutCache layoutCache = (GraphLayoutCache)top.getLayout();
			topology = top;
			setGraphLayoutCache(layoutCache);
			getGraphLayoutCache().toFront(getGraphLayoutCache().getCellViews());
			if (parent instanceof JViewport)
			{
				JViewport viewPort = (JViewport) parent;
				viewPort.setView(this);
			} else
			{
				parent.add(this);
			}
			validateModules();
			repaint();
		} finally
		{
			installListeners();
		}
	}
	public CompositeModuleI getCompositeModule() {
		return compositeModule;
	}
	public void setCompositeModule(CompositeModuleI cm) {
		// Compares references. setTopology nulls compositeModule, so the assignment must come
		// after it.
		if(cm.getTopology() != getTopology()){
			setTopology(cm.getTopology());
		}
		compositeModule = cm;
	}
	/**
	 * Writes the topology's XML object, with an XML declaration and indentation, to standard
	 * output using Axis serialization. Errors are printed, and the writer is flushed but not
	 * closed, so System.out stays open.
	 */
	public void createXML()
	{
		// How to create an XML document from serialized objects.
		TopologyI topology = getTopology();
		QName qname = new QName("http://vle.ralnotia.nl/topology", ">VLETopology");
		AttributesImpl attr = new AttributesImpl();
		PrintWriter writer = new PrintWriter(System.out);
		SerializationContext ctx = new SerializationContext(writer);
		ctx.setSendDecl(true);
		ctx.setPretty(true);
		try
		{
			ctx.serialize(qname, attr, topology.getXMLObject());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		writer.flush();
	}
	
	public EndpointReferenceType getEpr() {
		return epr;
	}
	
	public void setEpr(EndpointReferenceType epr) {
		this.epr = epr;
	}

	public String convertValueToString(Object value)
	{
		// Edges get no label; vertices holding a cell show their module's name, and String.valueOf
		// turns a null name into "null".
		if (value instanceof EdgeView)
			return null;
		else if (value instanceof VertexView){
			VertexView vv = (VertexView)value;
			Object cell = vv.getCell();
			if(cell instanceof DefaultGraphCell){
				ModuleI module = (ModuleI)((DefaultGraphCell)cell).getUserObject();
				return String.valueOf(module.getName());
			}else{
			return super.convertValueToString(value);
			}
		}
		return super.convertValueToString(value);
	}
	public boolean isTopologyModifable() {
		return isTopologyModifable;
	}
	
	public void setTopologyModifable(boolean isModifable) {
		this.isTopologyModifable = isModifable;
		// Turning the flag off also deactivates the drop target, so modules can no longer be
		// dragged in.
		getDropTarget().setActive(isModifable);
	}

	/**
	 * Outside listeners are attached before this panel's own listener; this must be called after
	 * each model swap because the listeners are bound to the model instance.
	 */
	public void installListeners(){
		addKeyListener(this);
		// Add Listeners to the graphmodel
		for(GraphModelListener l : modelListeners){
			getModel().addGraphModelListener(l);
		}
		getModel().addGraphModelListener(this);
		addMouseListener(this);
	}
	public void removeListeners(){
		removeKeyListener(this);
		removeMouseListener(this);
		getModel().removeGraphModelListener(this);
		for(GraphModelListener l : modelListeners){
			getModel().removeGraphModelListener(l);
		}
	}
    /**
     * Atomic modules are edited in place, composite modules open a separate editor through the
     * callback, and anything else, including a null cell, is ignored.
     */
    public void startEditingAtCell(Object cell) {
    		if(cell instanceof DefaultGraphCell){
    			Object uo = ((DefaultGraphCell)cell).getUserObject();
    			if(uo instanceof AtomicModuleI){
                		super.startEditingAtCell(cell);
    			}else if(uo instanceof CompositeModuleI){
    				callbacks.createNewTopologyEditorForCompositeModule((CompositeModuleI)uo);
    			}
    		}
    }
//	MouseListener code
	public void	mouseClicked(MouseEvent e){
		// Fires only on exactly CLICKS_TO_EDIT clicks; a click on empty space passes null, which
		// startEditingAtCell ignores.
		if(e.getClickCount() == ConstantsAndUtils.CLICKS_TO_EDIT){
			startEditingAtCell(getFirstCellForLocation(e.getX(), e.getY()));
		}
	}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	//KeyListener Code.
    void deleteSelected()
    {
            // getDescendants adds the child ports of selected cells, so their attached edges can
            // be collected before removal.
            if (!isSelectionEmpty())
            {
                    Object[] cells = getSelectionCells();
                    cells = getDescendants(cells);
                    removeCellsAndEdges(cells);
            }
    }
    protected void removeCellsAndEdges(Object[] cells)
    {
            // Edges are collected before the cells go, because removing a port detaches the edges
            // attached to it.
            ArrayList edges = new ArrayList();
            for(Object o : cells){
            		if(o instanceof DefaultPort){
            			DefaultPort port = (DefaultPort)o;
            			edges.addAll(port.getEdges());
            		}
            }
            // Two separate model edits, each firing graphChanged: the first removes modules from
            // the topology, the second their connections.
            getModel().remove(cells);
            getModel().remove(edges.toArray());
    }
	public void keyPressed(KeyEvent e) {
		// Only the Delete key removes cells.
		if(e.getKeyCode() == KeyEvent.VK_DELETE){
			deleteSelected();
		}
	}
	
	public void keyReleased(KeyEvent arg0) {		
	}
	
	public void keyTyped(KeyEvent arg0) {
	}
}

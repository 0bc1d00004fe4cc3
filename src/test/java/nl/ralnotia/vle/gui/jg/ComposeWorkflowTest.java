/*
 * Composes workflows on the composer's canvas using real mouse input through Robot and direct
 * calls on the EDT. The modules come from a directory written at class setup: reader, grep and
 * counter, each with one input, one output and one parameter. All tests share one Main and its
 * graph panel; before each test the canvas gets a new topology. Helpers clone tree modules onto
 * the canvas, chain them, look up ports by instance ID plus port name, and read the topology
 * through copies. Windows opened with open() are listed in opened and closed at class end by
 * posting a window-closing event.
 */
package nl.ralnotia.vle.gui.jg;

import static nl.ralnotia.vle.SwingDriver.answer;
import static nl.ralnotia.vle.SwingDriver.edt;
import static nl.ralnotia.vle.SwingDriver.later;
import static nl.ralnotia.vle.SwingDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import graphanalyser.GraphAnalyser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.ModuleViewer;
import nl.ralnotia.vle.gui.fe.VLEGraphLayout;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Composing a workflow on the composer's canvas, with modules of the test module directory.
 */
public class ComposeWorkflowTest {
	/**
	 * Shared by every test; clear() resets its canvas before each.
	 */
	static Main main;
	static MainGraphPanel g;
	/**
	 * Composers still open; closeWindow removes entries.
	 */
	static List<Main> opened = new ArrayList<Main>();

	@BeforeClass
	public static void start() throws Exception {
		TestEnvironment.setUp();
		File dir = TestEnvironment.emptyModuleDirectory();
		// Arguments run name, input, input type, output, output type, parameter, value; the
		// reader's input is "back" and its output "lines".
		module(dir, "reader", "back", "text", "lines", "text", "file", "in.txt");
		module(dir, "grep", "text", "text", "matches", "text", "pattern", ".*");
		module(dir, "counter", "text", "text", "count", "int", "mode", "lines");
		main = open();
		g = main.mainGraphPane;
	}

	@AfterClass
	public static void close() {
		// Iterates over a copy because closeWindow removes from opened.
		for (Main m : List.copyOf(opened))
			closeWindow(m);
	}

	@Before
	public void clear() {
		edt(() -> {
			g.newTopology();
			// Brings the shared window forward, so Robot drags land on it even after another
			// composer opened.
			main.toFront();
		});
	}

	@Test
	public void dropFromTreeAddsIndependentCopies() throws Exception {
		Point from = edt(() -> {
			TreePath path = new TreePath(treeNode("grep").getPath());
			main.moduleTree.scrollPathToVisible(path);
			Rectangle r = main.moduleTree.getPathBounds(path);
			return onScreen(main.moduleTree, r.getCenterX(), r.getCenterY());
		});
		// Two drags from the same tree node.
		drag(from, edt(() -> onScreen(g, 100, 80)), InputEvent.BUTTON1_DOWN_MASK);
		drag(from, edt(() -> onScreen(g, 300, 80)), InputEvent.BUTTON1_DOWN_MASK);
		// Drops are handled through the event queue, so the test waits for both modules.
		waitUntil(() -> modules().size() == 2);
		ModuleI a = modules().get(0), b = modules().get(1);
		assertNotEquals(a.getInstanceID(), b.getInstanceID());
		// Changing one copy's parameter leaves the other's, which shows that each drop cloned the
		// module.
		a.getParameters().get(0).setValue("a+");
		assertEquals(".*", b.getParameters().get(0).getValue());
		// inputs on the left edge, outputs on the right
		assertEquals(0, GraphConstants.getOffset(port(a, "text").getAttributes()).getX(), 0);
		// JGraph port offsets are relative to the cell with 1000 as full width, so 0 is the left
		// edge and 1000 the right.
		assertEquals(1000, GraphConstants.getOffset(port(a, "matches").getAttributes()).getX(), 0);
	}

	@Test
	public void connectByDraggingFromOutputToInput() throws Exception {
		ModuleI reader = insert("reader", 80, 80), grep = insert("grep", 300, 200);
		drag(portOnScreen(reader, "lines"), portOnScreen(grep, "text"), InputEvent.BUTTON1_DOWN_MASK);
		waitUntil(() -> connections().size() == 1);
		assertConnection(connections().get(0), reader, "lines", grep, "text");
	}

	@Test
	public void connectRefusesInputToOutputWrongTypeAndTakenInput() {
		ModuleI reader = insert("reader", 80, 80), grep = insert("grep", 300, 80), counter = insert("counter", 520, 80);
		// Input to output is refused, and so is counter's int output into reader's text input.
		connect(grep, "text", reader, "lines");
		connect(counter, "count", reader, "back");
		assertEquals(0, connections().size());
		connect(reader, "lines", grep, "text");
		connect(grep, "matches", counter, "text");
		// Refused because counter's "text" input already has grep's connection.
		connect(reader, "lines", counter, "text");
		assertEquals(2, connections().size());
		assertConnection(connections().get(1), grep, "matches", counter, "text");
		// Three module cells plus two edges; ports are children of cells and do not count as
		// roots.
		assertEquals(5, edt(() -> g.getRoots().length).intValue());
	}

	@Test
	public void deleteKeyAndPopupRemoveTakeModulesAndConnectionsOut() throws Exception {
		ModuleI[] m = chain();
		edt(() -> {
			g.setSelectionCell(cell(g, "grep"));
			// A Delete key press sent straight to the canvas removes grep and both connections it
			// had.
			g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(List.of(m[0], m[2]), modules());
		assertEquals(0, connections().size());
		Point p = edt(() -> {
			Rectangle2D r = GraphConstants.getBounds(cell(g, "counter").getAttributes());
			return onScreen(g, r.getCenterX(), r.getCenterY());
		});
		// Pressing and releasing the right button in place opens the popup menu on counter.
		drag(p, p, InputEvent.BUTTON3_DOWN_MASK);
		edt(() -> {
			assertTrue(menuItem("Edit").isEnabled());
			menuItem("Remove").doClick();
		});
		assertEquals(List.of(m[0]), modules());
		// Only the reader's cell remains.
		assertEquals(1, edt(() -> g.getRoots().length).intValue());
	}

	@Test
	public void selectedModuleShowsItsViewerWhichEditsTheInstance() {
		ModuleI reader = insert("reader", 80, 80);
		ModuleViewer viewer = edt(() -> {
			g.setSelectionCell(cell(g, "reader"));
			return first(main.getContentPane(), ModuleViewer.class, v -> true);
		});
		assertSame(reader, viewer.getModule());
		edt(() -> {
			// The host field is found by its current text; focus loss commits the edit.
			JTextField host = first(viewer, JTextField.class, t -> t.getText().equals("localhost/jobmanager-fork"));
			host.setText("localhost/jobmanager-pbs");
			for (FocusListener l : host.getFocusListeners())
				l.focusLost(new FocusEvent(host, FocusEvent.FOCUS_LOST));
			// The four-column table lists parameters; column 2 of row 0 is the value, committed by
			// stopCellEditing.
			JTable table = first(viewer, JTable.class, t -> t.getColumnCount() == 4);
			table.editCellAt(0, 2);
			((JTextField) table.getEditorComponent()).setText("words.txt");
			table.getCellEditor().stopCellEditing();
		});
		// The viewer edited the topology's own module object.
		AtomicModuleI inTopology = (AtomicModuleI) modules().get(0);
		assertEquals("localhost/jobmanager-pbs", inTopology.getHost());
		assertEquals("words.txt", inTopology.getParameters().get(0).getValue());
	}

	@Test
	public void zoomInOutAndNormal() {
		press(main, "ZoomIn...");
		// Zoom in doubles the scale to 2; two zoom-outs halve it to 1 then 0.5.
		assertEquals(2.0, edt(() -> g.getScale()), 0);
		press(main, "ZoomOut...");
		press(main, "ZoomOut...");
		assertEquals(0.5, edt(() -> g.getScale()), 0);
		press(main, "ZoomNormal...");
		assertEquals(1.0, edt(() -> g.getScale()), 0);
	}

	@Test
	public void treeLayoutOfSelectionAndDotLayoutOfWholeGraph() throws Exception {
		chain();
		// The Layout tool runs on the selection, here the reader at the chain's start.
		edt(() -> g.setSelectionCell(cell(g, "reader")));
		press(main, "Layout...");
		assertLeftToRight();
		// Resets the canvas as before a test, so the dot layout starts from the right-to-left
		// chain again.
		clear();
		chain();
		edt(() -> {
			try {
				new VLEGraphLayout(g).perform();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(2, connections().size());
		assertLeftToRight();
	}

	@Test
	public void saveAndLoadKeepTheWorkflowAndTheCellsStayTheTopology() throws Exception {
		ModuleI[] m = chain();
		m[1].getParameters().get(0).setValue("a+");
		Rectangle2D bounds = GraphConstants.getBounds(cell(g, "counter").getAttributes());
		File file = File.createTempFile("flow", ".xml");
		press(main, "Save...");
		choose(file);
		// A successful save puts the path followed by "[Saved]" in the title.
		waitUntil(() -> main.getTitle().contains(file.getPath() + "[Saved]"));

		Main second = open();
		MainGraphPanel g2 = second.mainGraphPane;
		press(second, "Load...");
		choose(file);
		waitUntil(() -> g2.getTopology().getModules().size() == 3 && second.getTitle().contains(file.getPath()));
		TopologyI t = g2.getTopology();
		assertEquals(2, t.getConnections().size());
		assertConnection(t.getConnections().get(0), m[0], "lines", m[1], "text");
		// The loaded cells' user objects are the topology's own modules, checked below by
		// contains.
		DefaultGraphCell grepCell = edt(() -> cell(g2, "grep")), counterCell = edt(() -> cell(g2, "counter"));
		ModuleI grep = (ModuleI) grepCell.getUserObject();
		assertTrue(t.getModules().contains(grep) && t.getModules().contains(counterCell.getUserObject()));
		assertEquals("a+", grep.getParameters().get(0).getValue());
		// Positions survive the save and load.
		assertEquals(bounds, GraphConstants.getBounds(counterCell.getAttributes()));

		grep.getParameters().get(0).setValue("b+");
		edt(() -> {
			g2.setSelectionCell(counterCell);
			g2.deleteSelected();
		});
		// Deleting marks the window as being edited.
		assertTrue(second.getTitle().endsWith("(Editing)"));
		edt(() -> second.saveAction.save(file.getPath()));
		// The saved file is XMLEncoder output, so XMLDecoder reads back the topology; grep is then
		// module 1 with "b+".
		try (XMLDecoder d = new XMLDecoder(new FileInputStream(file))) {
			TopologyI again = (TopologyI) d.readObject();
			assertEquals(2, again.getModules().size());
			assertEquals(1, again.getConnections().size());
			assertEquals("b+", again.getModules().get(1).getParameters().get(0).getValue());
		}
		closeWindow(second);
		file.delete();
	}

	@Test
	public void loadingAFileThatIsNoWorkflowLeavesTheCanvasWorking() throws Exception {
		insert("reader", 80, 80);
		insert("grep", 300, 80);
		String title = main.getTitle();
		press(main, "Load...");
		// A module file, not a workflow, so loading fails with an error.
		choose(new File(Configuration.getInstance().getPathToMDF(), "grep.xml"));
		answer("Error", "OK");
		// The failed load leaves the title, and the canvas stays usable as the delete below shows.
		assertEquals(title, main.getTitle());
		edt(() -> {
			g.setSelectionCell(cell(g, "reader"));
			g.deleteSelected();
		});
		assertEquals(1, modules().size());
	}

	@Test
	public void canvasLoadsWhatItSavedAndStaysInItsWindowWhenAFileIsMissing() throws Exception {
		chain();
		File file = File.createTempFile("canvas", ".xml");
		edt(() -> g.save(file.getPath()));
		clear();
		edt(() -> g.load(file.getPath()));
		// Three module cells and two edges come back.
		assertEquals(5, (int) edt(() -> g.getRoots().length));
		Container parent = edt(() -> g.getParent());
		// later because the error dialog for the missing file is modal.
		later(() -> g.load(file.getPath() + ".missing"));
		answer("Error", "OK");
		// The canvas still has the same parent after the failed load.
		assertSame(parent, edt(() -> g.getParent()));
		file.delete();
	}

	@Test
	public void newOpensSecondWindowAndClosingItLeavesTheFirst() throws Exception {
		// windows() reads the composer's own counter, not the AWT window list.
		int before = windows();
		List<Window> old = List.of(Window.getWindows());
		press(main, "New...");
		waitUntil(() -> windows() == before + 1);
		Main other = null;
		// The new composer is the Main not present before the click.
		for (Window w : Window.getWindows())
			if (w instanceof Main && !old.contains(w))
				other = (Main) w;
		Integer exit = TestEnvironment.exitStatus;
		closeWindow(other);
		assertEquals(before, windows());
		assertTrue(main.isShowing());
		// Closing the second window must leave the recorded exit status unchanged.
		assertEquals(exit, TestEnvironment.exitStatus);
	}

	@Test
	public void graphCheckTellsWhetherTheWorkflowHasACycle() {
		ModuleI[] m = chain();
		press(main, "Graph");
		assertTrue(answer("Information", "OK").contains("does not contain a cycle"));
		// grep's output into reader's "back" closes the loop reader, grep, reader.
		connect(m[1], "matches", m[0], "back");
		press(main, "Graph");
		assertTrue(answer("Warning", "OK").contains("contains a cycle"));
	}

	@Test
	public void loopCheckFollowsPathsNotVisits() {
		// a diamond reaches one module twice without a cycle
		TopologyI t = ConstantsAndUtils.getXmlFactory().createTopology();
		// a reaches d through b and through c, so d is visited twice with no cycle.
		link(t, "a", "b");
		link(t, "a", "c");
		link(t, "b", "d");
		link(t, "c", "d");
		GraphAnalyser.frame.setGraph(t);
		assertFalse(GraphAnalyser.frame.checkCycle());
		// d back to a makes the cycle a, b, d, a.
		link(t, "d", "a");
		assertTrue(GraphAnalyser.frame.checkCycle());
	}

	@Test
	public void saveThatFailsIsNotReportedSavedAndLeavesTheCanvasAsItWas() throws Exception {
		insert("reader", 80, 80);
		// Cleared first so the check below can tell whether the failed save set it.
		main.Topology_Saved = false;
		String title = main.getTitle();
		int listeners = g.getMouseListeners().length;
		press(main, "Save...");
		// The chosen path lies under a subdirectory that does not exist, so the write fails; the
		// error text names "missing".
		choose(new File(Files.createTempDirectory("flow").toFile(), "missing/flow.xml"));
		assertTrue(answer("Error", "OK").contains("missing"));
		// Flushes events left after the error, before state is checked.
		edt(() -> {
		});
		assertFalse(main.Topology_Saved);
		assertEquals(title, main.getTitle());
		// An unchanged listener count shows the failed save left the canvas's mouse handling as it
		// was.
		assertEquals(listeners, g.getMouseListeners().length);
	}

	@Test
	public void dotLayoutThatFailsKeepsTheWorkflowAndAConnectionWithoutDotEdgeStays() {
		// dot cannot read the port name "in-file" and ends with an error
		connect(chain()[0], "lines", grepWithInput("in-file"), "in-file");
		// Reader, grep, counter and sorter with three connections all remain after the failure.
		assertEquals("java.lang.Exception: dot failed with exit status 1", dotLayout());
		assertEquals(4, modules().size());
		assertEquals(3, connections().size());

		// dot reads "in file" as the port "in" and gives no edge for this connection
		clear();
		connect(chain()[0], "lines", grepWithInput("in file"), "in file");
		assertNull(dotLayout());
		assertEquals(4, modules().size());
		assertEquals(3, connections().size());
		assertLeftToRight();
	}

	// ---- helpers

	static void module(File dir, String name, String in, String inType, String out, String outType, String par,
			String value) throws Exception {
		// %1$s is the element name, nested twice; %2$s the port name and %3$s its type.
		String port = "<h:%1$s><h:%1$s><h:name>%2$s</h:name><h:type>%3$s</h:type></h:%1$s></h:%1$s>";
		Files.writeString(new File(dir, name + ".xml").toPath(), "<h:VLEAtomicModule xmlns:h=\"http://vle.ralnotia.nl/htopology\">"
				+ String.format(port, "VLEInputPort", in, inType) + String.format(port, "VLEOutputPort", out, outType)
				+ "<h:VLEParameter><h:VLEParameter><h:name>" + par + "</h:name><h:type>string</h:type><h:value>" + value
				+ "</h:value></h:VLEParameter></h:VLEParameter><h:host>localhost/jobmanager-fork</h:host><h:name>" + name
				+ "</h:name></h:VLEAtomicModule>");
	}

	static Main open() {
		Main m = edt(() -> new Main());
		opened.add(m);
		return m;
	}

	static void closeWindow(Main m) {
		opened.remove(m);
		m.Topology_Saved = true;
		// Posting on the system queue delivers the event as a title-bar close would; the wait ends
		// once the window is disposed.
		m.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING));
		waitUntil(() -> !m.isDisplayable());
	}

	/** the composer's count of open windows */
	static int windows() throws Exception {
		// Read by reflection from the private static field.
		Field count = Main.class.getDeclaredField("windowCounter");
		count.setAccessible(true);
		return count.getInt(null);
	}

	static DefaultMutableTreeNode treeNode(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) main.moduleTree.getModel().getRoot();
		// Preorder walk with getNextNode; the first module of that name is returned, or an
		// AssertionError names the missing one.
		for (DefaultMutableTreeNode n = root; n != null; n = n.getNextNode())
			if (n.getUserObject() instanceof ModuleI && ((ModuleI) n.getUserObject()).getName().equals(name))
				return n;
		throw new AssertionError(name);
	}

	/** A copy of the tree's module on the canvas, as a drop makes it. */
	static ModuleI insert(String name, int x, int y) {
		return edt(() -> {
			// The same clone a drop makes, so each insert gets its own instance ID.
			ModuleI m = new DTListener(g).cloneModule((ModuleI) treeNode(name).getUserObject());
			g.insert(new Point(x, y), m);
			return m;
		});
	}

	/** reader, grep and counter connected in this order, placed from right to left. */
	static ModuleI[] chain() {
		// Placed with reader rightmost and counter leftmost, so the layout tests can see the order
		// reversed.
		ModuleI[] m = { insert("reader", 500, 300), insert("grep", 300, 60), insert("counter", 100, 200) };
		connect(m[0], "lines", m[1], "text");
		connect(m[1], "matches", m[2], "text");
		return m;
	}

	static void connect(ModuleI from, String out, ModuleI to, String in) {
		edt(() -> g.connect(port(from, out), port(to, in)));
	}

	static DefaultPort port(ModuleI m, String name) {
		// Key is instance ID plus port name, for example "r1" and "lines" give "r1lines".
		return g.getPortFromInstancePortName(m.getInstanceID() + name);
	}

	/** The cell of the module with the name. */
	public static DefaultGraphCell cell(MainGraphPanel graph, String name) {
		// Edge cells carry no ModuleI and are skipped; null when no module cell has the name.
		for (Object c : graph.getRoots())
			if (((DefaultGraphCell) c).getUserObject() instanceof ModuleI
					&& ((ModuleI) ((DefaultGraphCell) c).getUserObject()).getName().equals(name))
				return (DefaultGraphCell) c;
		return null;
	}

	static List<ModuleI> modules() {
		// Copied on the EDT, so the caller's list does not change while it is read.
		return edt(() -> new ArrayList<ModuleI>(g.getTopology().getModules()));
	}

	static List<ConnectionI> connections() {
		return edt(() -> new ArrayList<ConnectionI>(g.getTopology().getConnections()));
	}

	static void assertConnection(ConnectionI c, ModuleI from, String out, ModuleI to, String in) {
		PortDescrI f = c.getFrom(), t = c.getTo();
		// Compares four values in one list, so a failure shows them all.
		assertEquals(List.of(from.getInstanceID(), out, to.getInstanceID(), in),
				List.of(f.getInstanceID(), f.getName(), t.getInstanceID(), t.getName()));
	}

	/** reader, grep and counter lie from left to right. */
	static void assertLeftToRight() {
		// Positions are read on the EDT and compared as strict left-to-right order.
		double[] x = edt(() -> new double[] { x("reader"), x("grep"), x("counter") });
		assertTrue(x[0] < x[1] && x[1] < x[2]);
	}

	static double x(String name) {
		return GraphConstants.getBounds(cell(g, name).getAttributes()).getX();
	}

	/**
	 * A connection with only instance IDs and no port names, enough for the cycle check.
	 */
	static void link(TopologyI t, String from, String to) {
		VLEXMLFactory f = ConstantsAndUtils.getXmlFactory();
		ConnectionI c = f.createConnection();
		c.setFrom(f.createPortDescr());
		c.setTo(f.createPortDescr());
		c.getFrom().setInstanceID(from);
		c.getTo().setInstanceID(to);
		t.getConnections().add(c);
	}

	static Point onScreen(Component c, double x, double y) {
		Point o = c.getLocationOnScreen();
		return new Point(o.x + (int) x, o.y + (int) y);
	}

	static Point portOnScreen(ModuleI m, String name) {
		return edt(() -> {
			// The port's location from its view in the layout cache, taken as a point within the
			// canvas.
			Point2D p = ((PortView) g.getGraphLayoutCache().getMapping(port(m, name), false)).getLocation();
			return onScreen(g, p.getX(), p.getY());
		});
	}

	/** Presses, moves in steps and releases a mouse button. */
	static void drag(Point a, Point b, int button) throws Exception {
		// Ten steps at 20 ms each, then a 200 ms pause before release; waitForIdle lets the events
		// be handled before returning.
		Robot r = new Robot();
		r.setAutoDelay(20);
		r.mouseMove(a.x, a.y);
		r.mousePress(button);
		for (int i = 1; i <= 10; i++)
			r.mouseMove(a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10);
		r.delay(200);
		r.mouseRelease(button);
		r.waitForIdle();
	}

	/**
	 * Depth-first preorder; returns the first component of the type that the predicate accepts.
	 */
	static <T extends Component> T first(Container c, Class<T> type, Predicate<T> p) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k)))
				return type.cast(k);
			T t = k instanceof Container ? first((Container) k, type, p) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** Clicks the toolbar button of the action. */
	public static void press(Main m, String action) {
		// Matches the button whose action name equals the given text.
		AbstractButton b = edt(() -> first(m.getContentPane(), AbstractButton.class,
				k -> k.getAction() != null && action.equals(k.getAction().getValue(Action.NAME))));
		// later because the action may open a modal dialog; the empty edt call then flushes the
		// queue.
		later(() -> b.doClick());
		edt(() -> {
		});
	}

	/** Answers the open file chooser with the file. */
	public static void choose(File file) {
		// Waits until a chooser shows, then selects and approves the file on the EDT.
		waitUntil(() -> showing(JFileChooser.class, c -> true) != null);
		edt(() -> {
			JFileChooser c = showing(JFileChooser.class, k -> true);
			c.setSelectedFile(file);
			c.approveSelection();
		});
	}

	static JMenuItem menuItem(String text) {
		return showing(JMenuItem.class, i -> text.equals(i.getText()));
	}

	/** The first component of the type in a showing window. */
	static <T extends Component> T showing(Class<T> type, Predicate<T> p) {
		// Searches showing windows in Window.getWindows order and returns the first match.
		for (Window w : Window.getWindows()) {
			T t = w.isShowing() ? first(w, type, p) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** A copy of grep, named sorter, on the canvas whose input port has the name. */
	static ModuleI grepWithInput(String name) {
		return edt(() -> {
			ModuleI m = new DTListener(g).cloneModule((ModuleI) treeNode("grep").getUserObject());
			// Renamed so cell and x can tell it apart from the chain's grep.
			m.setName("sorter");
			m.getInputPorts().get(0).setName(name);
			g.insert(new Point(300, 400), m);
			return m;
		});
	}

	/** Lays the graph out with dot; its failure, or null. */
	static String dotLayout() {
		return edt(() -> {
			try {
				new VLEGraphLayout(g).perform();
				return null;
			} catch (Exception e) {
				// The exception's text, as matched by the dot-failure test.
				return e.toString();
			}
		});
	}
}

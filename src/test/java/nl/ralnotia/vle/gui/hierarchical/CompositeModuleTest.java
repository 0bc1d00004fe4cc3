/*
 * Builds a workflow in the composer, a reader whose lines feed a counter, and exports it through
 * the composite-module dialog. It then checks the ports and parameter that the resulting composite
 * maps onto the inner modules. composer, workflow and openDialog open a Main, place and connect
 * the two modules, and fire the composite action. mapper and set edit the dialog's mapping tables,
 * and export finishes the dialog with a fixed mapping. reopenWithSavedComposite saves that export
 * into the module directory and opens a second composer, which gives the tree, viewer, drop and
 * edit tests a known composite. Windows are disposed after each test.
 */
package nl.ralnotia.vle.gui.hierarchical;

import static nl.ralnotia.vle.SwingDriver.click;
import static nl.ralnotia.vle.SwingDriver.disposeAllWindows;
import static nl.ralnotia.vle.SwingDriver.edt;
import static nl.ralnotia.vle.SwingDriver.find;
import static nl.ralnotia.vle.SwingDriver.later;
import static nl.ralnotia.vle.SwingDriver.waitForWindow;
import static nl.ralnotia.vle.SwingDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nl.ralnotia.vle.SwingDriver;
import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.ModuleViewer;
import nl.ralnotia.vle.gui.fe.actions.VLECompositeModuleAction;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.gui.jg.MainGraphPanelPopupMenu;
import nl.ralnotia.vle.gui.monitor.MonitorView;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleInputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleParameterI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.jgraph.graph.DefaultGraphCell;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Exporting a workflow as a composite module, reusing it from the module tree and opening it.
 */
public class CompositeModuleTest {
	/**
	 * Shared model factory; module() and the task-farming test create their objects through it.
	 */
	static final VLEXMLFactory F = ConstantsAndUtils.getXmlFactory();

	@BeforeClass
	public static void setUp() throws Exception {
		TestEnvironment.setUp();
	}

	@After
	public void closeWindows() {
		// Leftover composers or dialogs would otherwise be found by waitForWindow or find in the
		// next test.
		disposeAllWindows();
	}

	@Test
	public void generatesCompositeModuleFromMapping() {
		Main m = composer();
		workflow(m);
		MyTopologyView d = openDialog(m);
		// the connected input "text" is not offered, the reader has no free input
		assertEquals("[extra]", realNames(mapper(d, "c1", "Input Ports")).toString());
		assertNull(mapper(d, "r1", "Input Ports"));
		close(d, "Cancel");
		// Cancel must leave the canvas without a composite module.
		assertNull(m.mainGraphPane.getCompositeModule());

		CompositeModuleI cm = export(m);
		// The composite holds the canvas's own topology object, as assertSame shows, not an equal
		// copy.
		assertSame(m.mainGraphPane.getTopology(), cm.getTopology());
		assertEquals("countLines", cm.getName());
		assertEquals("Text/Composite", cm.getClassification());
		CompositeModuleInputPortI in = (CompositeModuleInputPortI) cm.getInputPorts().get(0);
		// Logical name, real instance and port, then the type, which is taken from the counter's
		// "extra" port.
		assertEquals("input c1.extra text", in.getName() + " " + in.getRealPort().getInstanceID() + "."
				+ in.getRealPort().getName() + " " + in.getType());
		CompositeModuleOutputPortI out = (CompositeModuleOutputPortI) cm.getOutputPorts().get(0);
		assertEquals("count c1.count", out.getName() + " " + out.getRealPort().getInstanceID() + "." + out.getRealPort().getName());
		CompositeModuleParameterI par = (CompositeModuleParameterI) cm.getParameters().get(0);
		assertEquals("file r1.filename", par.getName() + " " + par.getRealParameter().getInstanceID() + "."
				+ par.getRealParameter().getName());
	}

	@Test
	public void refusesEmptyCanvasAndDuplicateLogicalNames() {
		Main m = composer();
		// later, not edt, because the action shows a modal message; answer then dismisses it and
		// returns its text.
		later(() -> new VLECompositeModuleAction(m).actionPerformed(null));
		assertEquals("No modules for hierarchical mapping", SwingDriver.answer("Can't do mapping", "OK"));
		assertNull(m.mainGraphPane.getCompositeModule());

		workflow(m);
		MyTopologyView d = openDialog(m);
		// Column 1 of a mapping table holds the logical name and column 2 the exported flag; row 0
		// of each table is that module's only output.
		Mapper count = mapper(d, "c1", "Output Ports"), lines = mapper(d, "r1", "Output Ports");
		set(count, "count", 2, true);
		set(count, "count", 1, "result");
		set(lines, "lines", 2, true);
		// renaming to an exported name is refused
		later(() -> lines.tableModel.setValueAt("result", 0, 1));
		assertEquals("Logical names must be unique", answerOptionPane());
		// "lines" never got a name before the refused rename, so it keeps the empty one.
		assertEquals("", lines.data.get("lines").logicalName);
		// so is exporting under an exported name
		set(lines, "lines", 2, false);
		set(count, "count", 2, false);
		set(lines, "lines", 1, "result");
		set(lines, "lines", 2, true);
		later(() -> count.tableModel.setValueAt(true, 0, 2));
		assertEquals("Logical names must be unique", answerOptionPane());
		assertFalse(count.data.get("count").exported);
		// so is a name typed into a cell edited several times, with one warning
		set(count, "count", 1, "total");
		set(count, "count", 2, true);
		// The cell editor is started three times before text is typed; the checks below require
		// that this still yields exactly one warning.
		JTextField field = edt(() -> {
			for (int i = 0; i < 3; i++)
				count.table.editCellAt(0, 1);
			((JTextField) count.table.getEditorComponent()).setText("result");
			return (JTextField) count.table.getEditorComponent();
		});
		// Focus loss is delivered with later because the warning it triggers is modal.
		later(() -> {
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
		assertEquals("Logical names must be unique", answerOptionPane());
		// Flushes the event queue, so a second warning queued by the repeated editors would be
		// showing before the check.
		edt(() -> {
		});
		assertTrue(edt(() -> Arrays.stream(Window.getWindows())
				.noneMatch(w -> w.isShowing() && find(w, JOptionPane.class, null) != null)));
		// The refused name is dropped and the earlier logical name stays.
		assertEquals("total", count.data.get("count").logicalName);
		close(d, "Cancel");
	}

	@Test
	public void savedCompositeAppearsInTreeWithItsViewer() {
		Main next = reopenWithSavedComposite();
		DefaultMutableTreeNode node = treeNode(next);
		// Selecting the composite's node makes the composer show a ModuleViewer for it.
		edt(() -> next.moduleTree.setSelectionPath(new TreePath(node.getPath())));
		ModuleViewer v = edt(() -> find(next, ModuleViewer.class, null));
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < v.getTabCount(); i++)
			tabs.add(v.getTitleAt(i));
		assertEquals("[Module, Input, Output, Parameter]", tabs.toString());
		List<String> fields = new ArrayList<String>();
		for (JTextField f : all(v, JTextField.class))
			fields.add(f.getText());
		// The Module tab shows the RTSM factory label and the configured URI as text fields.
		assertTrue(fields.contains("RTSM Factory URL"));
		assertTrue(fields.contains(Configuration.getInstance().getRtsmFactoryURI().toASCIIString()));
		v.setSelectedIndex(1);
		// Tab 1 is the Input tab; its first table lists the composite's input ports.
		JTable inputs = all((Container) v.getComponentAt(1), JTable.class).get(0);
		assertEquals("input", inputs.getValueAt(0, 0));
		// Column 1 renders the real port's type through a text field, so the renderer is prepared
		// on the EDT and its text read.
		assertEquals("text", edt(() -> ((JTextField) inputs.prepareRenderer(inputs.getCellRenderer(0, 1), 0, 1)).getText()));
	}

	@Test
	public void droppedCompositeIsOneCellThatConnects() throws Exception {
		Main next = reopenWithSavedComposite();
		MainGraphPanel g = next.mainGraphPane;
		// drop gives a clone carrying a fresh instance ID, so port lookups below are built from
		// that ID.
		ModuleI cell = drop(next);
		edt(() -> {
			g.insert(new Point(60, 150), module("source", "s1", "out text text"));
			g.insert(new Point(450, 150), module("printer", "p1", "in number int"));
			// Ports are looked up by instance ID plus port name, so "s1" and "text" give "s1text";
			// the composite's ports carry their logical names "input" and "count".
			g.connect(g.getPortFromInstancePortName("s1text"), g.getPortFromInstancePortName(cell.getInstanceID() + "input"));
			g.connect(g.getPortFromInstancePortName(cell.getInstanceID() + "count"), g.getPortFromInstancePortName("p1number"));
		});
		// The composite's single cell has two ports, one for each exported port.
		assertEquals(2, ((DefaultGraphCell) g.getPortFromInstancePortName(cell.getInstanceID() + "input").getParent()).getChildCount());
		// Source, composite and printer; the inner reader and counter are not added to the outer
		// topology.
		assertEquals(3, g.getTopology().getModules().size());
		List<String> connections = new ArrayList<String>();
		for (ConnectionI c : g.getTopology().getConnections())
			connections.add(c.getFrom().getInstanceID() + "." + c.getFrom().getName() + ">" + c.getTo().getInstanceID() + "." + c.getTo().getName());
		String id = cell.getInstanceID();
		assertEquals("[s1.text>" + id + ".input, " + id + ".count>p1.number]", connections.toString());
	}

	@Test
	public void droppingACompositeWithTaskFarmingIsRefused() throws Exception {
		Main next = reopenWithSavedComposite();
		((CompositeModuleI) treeNode(next).getUserObject()).getTopology().getTaskFarming().add(F.createTaskFarming());
		// The screen centre of the tree row; a real mouse drag is used so that the canvas's own
		// drop target handles it, not the drop helper.
		Point from = edt(() -> {
			TreePath path = new TreePath(treeNode(next).getPath());
			next.moduleTree.scrollPathToVisible(path);
			Rectangle r = next.moduleTree.getPathBounds(path);
			Point p = next.moduleTree.getLocationOnScreen();
			return new Point(p.x + (int) r.getCenterX(), p.y + (int) r.getCenterY());
		}), to = edt(() -> next.mainGraphPane.getLocationOnScreen());
		Robot r = new Robot();
		r.setAutoDelay(20);
		r.mouseMove(from.x, from.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			r.mouseMove(from.x + (to.x + 200 - from.x) * i / 10, from.y + (to.y + 150 - from.y) * i / 10);
		r.delay(200);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(SwingDriver.answer("Feature not Supported", "OK").contains("Do not use this module"));
		// Flushes events left after the dialog closes, so the topology is checked in its final
		// state.
		edt(() -> {
		});
		assertEquals(0, next.mainGraphPane.getTopology().getModules().size());
	}

	@Test
	public void editOpensReadOnlyEditorOfInnerWorkflow() throws Exception {
		Main next = reopenWithSavedComposite();
		CompositeModuleI cm = (CompositeModuleI) drop(next);
		// The composite's cell is the parent of any of its ports.
		Object cell = next.mainGraphPane.getPortFromInstancePortName(cm.getInstanceID() + "input").getParent();
		// Builds the canvas's popup menu for that cell and takes its Edit item.
		JMenuItem edit = edt(() -> find(new MainGraphPanelPopupMenu(next.mainGraphPane).getMenu(cell), JMenuItem.class, "Edit"));
		assertTrue(edit.isEnabled());
		edt(() -> edit.doClick(0));
		Main editor = (Main) waitForWindow("Composite Module Viewer: countLines - [READ ONLY]");
		assertSame(cm, editor.mainGraphPane.getCompositeModule());
		// Two vertices, the inner reader and counter.
		assertEquals(2, editor.mainGraphPane.getGraphLayoutCache().getCells(false, true, false, false).length);
		assertFalse(editor.mainGraphPane.isTopologyModifable());
		assertFalse(editor.saveAction.isEnabled());
		assertFalse(editor.moduleTree.isShowing());
	}

	@Test
	public void compositeActionShowsAndChangesEarlierMapping() {
		Main m = composer();
		workflow(m);
		CompositeModuleI cm = export(m);
		// The same edits are made twice: first discarded with Cancel, then applied with Generate.
		// Both rounds reading count as exported shows that Cancel changed nothing.
		for (String button : new String[] { "Cancel", "Generate" }) {
			MyTopologyView d = openDialog(m);
			assertEquals("countLines", d.txtName.getText());
			Mapping input = mapper(d, "c1", "Input Ports").data.get("extra");
			assertTrue(input.exported);
			assertEquals("input", input.logicalName);
			assertTrue(mapper(d, "c1", "Output Ports").data.get("count").exported);
			set(mapper(d, "c1", "Output Ports"), "count", 2, false);
			set(mapper(d, "r1", "Parameters"), "filename", 1, "path");
			close(d, button);
		}
		// Generate updates the existing composite in place instead of making a new one.
		assertSame(cm, m.mainGraphPane.getCompositeModule());
		// Unexporting count removes the output port, the parameter takes its new name, and the
		// input is kept.
		assertEquals(0, cm.getOutputPorts().size());
		assertEquals("path", cm.getParameters().get(0).getName());
		assertEquals("input", cm.getInputPorts().get(0).getName());
	}

	@Test
	public void sampleMainsRun() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is captured to read what the sample prints; finally restores it even if
		// main throws.
		System.setOut(new PrintStream(out, true));
		try {
			MapConversionAndTools.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("oport:fileoutstream  LogicalName:contents Exported:true"));
		assertTrue(out.toString().contains("parameter:filename  LogicalName:source Exported:true"));
		// MonitorView.main runs on the EDT; its window is then awaited by title.
		edt(() -> MonitorView.main(new String[0]));
		JTabbedPane tabs = find(waitForWindow("Monitor Execution"), JTabbedPane.class, null);
		assertEquals("fileReader:module1324", tabs.getTitleAt(1));
	}

	static Main composer() {
		return edt(() -> new Main());
	}

	/**
	 * Each member is "kind name type", split on single spaces. "in" makes an input port, "out" an
	 * output port, and any other kind a parameter valued "x". For example, "par filename string"
	 * gives parameter filename of type string. Fewer than three words throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ModuleI module(String name, String id, String... members) {
		AtomicModuleI m = F.createAtomicModule();
		m.setName(name);
		m.setInstanceID(id);
		m.setHost("localhost/jobmanager-fork");
		for (String member : members) {
			String[] s = member.split(" ");
			if (s[0].equals("in")) {
				InputPortI p = F.createInputPort();
				p.setName(s[1]);
				p.setType(s[2]);
				m.getInputPorts().add(p);
			} else if (s[0].equals("out")) {
				OutputPortI p = F.createOutputPort();
				p.setName(s[1]);
				p.setType(s[2]);
				m.getOutputPorts().add(p);
			} else {
				ParameterI p = F.createParameter();
				p.setName(s[1]);
				p.setType(s[2]);
				p.setValue("x");
				m.getParameters().add(p);
			}
		}
		return m;
	}

	/** a file reader connected to a line counter */
	static void workflow(Main m) {
		edt(() -> {
			MainGraphPanel g = m.mainGraphPane;
			g.insert(new Point(100, 80), module("reader", "r1", "out lines text", "par filename string"));
			g.insert(new Point(300, 200), module("counter", "c1", "in text text", "in extra text", "out count int", "par pattern string"));
			// Port keys are instance ID plus port name, "r1lines" and "c1text"; connecting text
			// leaves "extra" as the counter's only free input.
			g.connect(g.getPortFromInstancePortName("r1lines"), g.getPortFromInstancePortName("c1text"));
		});
	}

	static MyTopologyView openDialog(Main m) {
		// later because the dialog is modal; waitForWindow finds it by title once it shows.
		later(() -> new VLECompositeModuleAction(m).actionPerformed(null));
		return (MyTopologyView) waitForWindow("Export topology as a composite module");
	}

	static void close(Dialog d, String button) {
		click(d, button);
		// Waiting for the dialog to hide means Generate's result is in place before the caller
		// reads it.
		waitUntil(() -> !d.isShowing());
	}

	/** exports the counter's free input, its output and the reader's parameter */
	static CompositeModuleI export(Main m) {
		MyTopologyView d = openDialog(m);
		// Each row gives the table group, the real name and the logical name to set.
		for (String[] e : new String[][] { { "Input Ports", "extra", "input" }, { "Output Ports", "count", "count" } }) {
			set(mapper(d, "c1", e[0]), e[1], 2, true);
			set(mapper(d, "c1", e[0]), e[1], 1, e[2]);
		}
		set(mapper(d, "r1", "Parameters"), "filename", 2, true);
		set(mapper(d, "r1", "Parameters"), "filename", 1, "file");
		edt(() -> {
			d.txtName.setText("countLines");
			d.txtClassification.setText("Text/Composite");
		});
		close(d, "Generate");
		// The composite that Generate set on the canvas.
		return m.mainGraphPane.getCompositeModule();
	}

	/** the composite saved into the module directory, and a new composer window */
	static Main reopenWithSavedComposite() {
		// An empty directory means the tree holds only the composite saved below.
		TestEnvironment.emptyModuleDirectory();
		Main m = composer();
		workflow(m);
		export(m);
		String file = new File(Configuration.getInstance().getPathToMDF(), "countLines.xml").getPath();
		// The composite is saved under its own name as countLines.xml in the module directory.
		edt(() -> m.saveAction.save(file));
		// A second composer is returned; the first stays open until closeWindows disposes it.
		return composer();
	}

	/** the composite's node, under its classification */
	static DefaultMutableTreeNode treeNode(Main m) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) m.moduleTree.getModel().getRoot();
		// The classification "Text/Composite" appears as two folder levels under "Local module
		// set".
		for (String name : new String[] { "Local module set", "Text", "Composite", "countLines" }) {
			DefaultMutableTreeNode found = null;
			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
				Object o = c.getUserObject();
				// Module nodes match by module name, folder nodes by their user object; with
				// several matches the last one wins.
				if (name.equals(o instanceof ModuleI ? ((ModuleI) o).getName() : o))
					found = c;
			}
			// Fails naming the level that was not found.
			assertNotNull(name, found);
			node = found;
		}
		return node;
	}

	/** drops the composite of the tree on the canvas, as the canvas's drop target does */
	static ModuleI drop(Main m) throws Exception {
		// DTListener is reached by reflection, with its constructor and cloneModule made
		// accessible, because this test lies outside its package.
		Class<?> c = Class.forName("nl.ralnotia.vle.gui.jg.DTListener");
		Constructor<?> k = c.getDeclaredConstructor(MainGraphPanel.class);
		Method clone = c.getDeclaredMethod("cloneModule", ModuleI.class);
		k.setAccessible(true);
		clone.setAccessible(true);
		// The canvas gets a clone, so the tree's module is left unchanged.
		ModuleI module = (ModuleI) clone.invoke(k.newInstance(m.mainGraphPane), treeNode(m).getUserObject());
		edt(() -> m.mainGraphPane.insert(new Point(250, 150), module));
		return module;
	}

	/**
	 * The Mapper of the given instance that contains a component matching the group title; null
	 * when there is none, as for the reader's inputs.
	 */
	static Mapper mapper(Container d, String moduleID, String group) {
		return edt(() -> {
			for (MyModMapper mm : all(d, MyModMapper.class))
				for (Mapper mp : all(mm, Mapper.class))
					if (mm.module.getInstanceID().equals(moduleID) && find(mp, Component.class, group) != null)
						return mp;
			return null;
		});
	}

	static List<Object> realNames(Mapper mp) {
		List<Object> names = new ArrayList<Object>();
		// Column 0 holds the real names in row order.
		for (int row = 0; row < mp.tableModel.getRowCount(); row++)
			names.add(mp.tableModel.getValueAt(row, 0));
		return names;
	}

	/** sets a cell of the row of the real name, as the table's editors do */
	static void set(Mapper mp, String realName, int column, Object value) {
		// The row is the index of the real name; a missing name gives -1.
		edt(() -> mp.tableModel.setValueAt(value, realNames(mp).indexOf(realName), column));
	}

	/** answers the showing message dialog, and gives its message */
	static String answerOptionPane() {
		List<Window> pane = new ArrayList<Window>();
		// The condition itself records the showing option-pane windows, and the first one is
		// answered.
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && edt(() -> find(w, JOptionPane.class, null)) != null)
					pane.add(w);
			return !pane.isEmpty();
		});
		String message = SwingDriver.message(pane.get(0));
		close((Dialog) pane.get(0), "OK");
		return message;
	}

	/**
	 * Depth-first over all nested components, each parent before its children.
	 */
	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}
}

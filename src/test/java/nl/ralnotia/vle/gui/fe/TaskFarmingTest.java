/*
 * Tests task farming through the parameter table of one shared main window, which is created once
 * for the whole class. Before each test, the topology is replaced and its farming list emptied. A
 * new "sweep" module is then inserted with parameters a and b and an instance ID that goes up by
 * one per test. The module is selected, and its viewer's table is kept for the helpers. The
 * helpers choose a farming type in column 3, fill the Range or List dialog that opens, and read
 * back the type the column shows. entry looks up farming entries by parameter name and the current
 * instance ID, so entries from modules of earlier tests never match.
 */
package nl.ralnotia.vle.gui.fe;

import static nl.ralnotia.vle.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.jgraph.graph.DefaultGraphCell;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Task farming of the parameters "a" (row 0) and "b" (row 1) of a module on the canvas, set in
 * the FarmingType column of its viewer, and the Farmed Jobs window of a farmed run.
 */
public class TaskFarmingTest {
	static Main main;
	static MainGraphPanel g;
	/**
	 * Raised once per test, so each test's module has its own instance ID.
	 */
	static int instance = 0;
	/**
	 * The first table in the selected module's viewer, whose rows follow the order the parameters
	 * were added: a in row 0, b in row 1.
	 */
	JTable table;

	@BeforeClass
	public static void start() throws Exception {
		TestEnvironment.setUp();
		TestEnvironment.emptyModuleDirectory();
		main = edt(() -> new Main());
		g = main.mainGraphPane;
	}

	@Before
	public void moduleOnCanvasSelected() {
		table = edt(() -> {
			g.newTopology();
			// Emptied so that entries from earlier tests do not count toward farming().
			g.getTopology().getTaskFarming().clear();
			VLEXMLFactory f = ConstantsAndUtils.getXmlFactory();
			AtomicModuleI m = f.createAtomicModule();
			m.setName("sweep");
			m.setHost("localhost/jobmanager-fork");
			m.setInstanceID("" + ++instance);
			for (String name : new String[] { "a", "b" }) {
				ParameterI p = f.createParameter();
				p.setName(name);
				p.setType("int");
				p.setValue("1");
				m.getParameters().add(p);
			}
			g.insert(new Point(100, 100), m);
			// Selecting the cell whose user object is this module makes the viewer show this
			// module.
			for (Object c : g.getRoots())
				if (((DefaultGraphCell) c).getUserObject() == m)
					g.setSelectionCell(c);
			return find(find(main.getContentPane(), ModuleViewer.class, null), JTable.class, null);
		});
	}

	@Test
	public void rangeAndListJoinTheTopologyShowInTheColumnAndSurviveSave() throws Exception {
		range(0, "1", "3", "1");
		list(1, "x", "y");
		// Range 1 to 3 with step 1 goes to a, and the list x, y goes to b.
		TaskFarmingI a = entry("a"), b = entry("b");
		assertEquals(Arrays.asList(new BigDecimal("1"), new BigDecimal("3"), new BigDecimal("1")),
				Arrays.asList(a.getRange().getBegin(), a.getRange().getEnd(), a.getRange().getInterval()));
		assertEquals(Arrays.asList("x", "y"), Arrays.asList(b.getList().getElement()));
		assertEquals(Arrays.asList("Range", "List"), Arrays.asList(shown(0), shown(1)));

		File file = File.createTempFile("farmed", ".xml");
		edt(() -> main.saveAction.save(file.getPath()));
		// The saved topology keeps the entry order, so index 0 is a's range and index 1 is b's
		// list.
		try (XMLDecoder d = new XMLDecoder(new FileInputStream(file))) {
			List<TaskFarmingI> saved = ((TopologyI) d.readObject()).getTaskFarming();
			assertEquals(new BigDecimal("3"), saved.get(0).getRange().getEnd());
			assertEquals("b", saved.get(1).getParameter().getName());
			assertEquals(Arrays.asList("x", "y"), Arrays.asList(saved.get(1).getList().getElement()));
		}
		file.delete();
	}

	@Test
	public void rangeOfTextThatIsNoNumberAddsNothing() {
		range(0, "one", "3", "1");
		// "one" is not a number, so accepting the range gives an error dialog and adds no entry.
		assertEquals("Cannot Create TaskFarming object", answer("ACTION Failed", "OK"));
		assertEquals(0, farming().size());
	}

	@Test
	public void noFarmingRemovesTheEntryAndAddsNoneWhereThereIsNone() {
		range(0, "1", "3", "1");
		choose(0, "No Farming");
		// b has no entry, so choosing No Farming for it must not add one.
		choose(1, "No Farming");
		assertEquals(0, farming().size());
		assertEquals("No farming", shown(0));
	}

	@Test
	public void rangeToListReplacesThatParametersEntryAndEmptyListDropsOnlyIt() {
		range(1, "1", "3", "1");
		range(0, "5", "9", "2");
		choose(0, "List");
		// Going from Range to List asks first, and Yes replaces a's range entry with a list entry.
		answer("Change farming type", "Yes");
		editList("x");
		assertNull(entry("a").getRange());
		assertEquals(Arrays.asList("x"), Arrays.asList(entry("a").getList().getElement()));
		assertEquals(new BigDecimal("3"), entry("b").getRange().getEnd());

		// Choosing List again opens the list dialog with x in it. Removing x leaves an empty list,
		// which drops a's entry and leaves b's entry as it was.
		choose(0, "List");
		Window w = waitForWindow("Farming List");
		edt(() -> find(w, JList.class, null).setSelectionInterval(0, 0));
		click(w, "Remove");
		click(w, "OK");
		waitUntil(() -> !w.isShowing());
		assertNull(entry("a"));
		assertEquals(new BigDecimal("3"), entry("b").getRange().getEnd());
	}

	@Test
	public void changingTheFarmingTypeAsksAndNoKeepsTheEntry() {
		range(0, "1", "3", "1");
		list(1, "x");
		choose(0, "List");
		// The question ends with the type being changed to. Answering No keeps each entry as it
		// was.
		assertTrue(answer("Change farming type", "No").endsWith("to List?"));
		choose(1, "Range");
		assertTrue(answer("Change farming type", "No").endsWith("to Range?"));
		assertEquals(new BigDecimal("3"), entry("a").getRange().getEnd());
		assertEquals(Arrays.asList("x"), Arrays.asList(entry("b").getList().getElement()));
		assertEquals(Arrays.asList("Range", "List"), Arrays.asList(shown(0), shown(1)));
	}

	@Test
	public void startMonitoringARunWithoutRuntimeAddressSaysSo() {
		TopologyI t = g.getTopology();
		// This runtime client has no address, one farmed topology, and a description string that
		// names this test's instance and parameter a.
		RMClientI rm = new RMClientI() {
			public EndpointReferenceType getEpr() {
				return null;
			}

			public TopologyI getTopology() {
				return t;
			}

			public TopologyI[] getFarmedTopologies() {
				return new TopologyI[] { t };
			}

			public EndpointReferenceType[] getRTSMEPRs() {
				return new EndpointReferenceType[] { new EndpointReferenceType() };
			}

			public String[] getFarmedTopologyDesc() {
				return new String[] { instance + ",a,1;" };
			}
		};
		MonitorFarming f = edt(() -> new MonitorFarming(rm, null));
		edt(() -> find(f, JTable.class, null).setRowSelectionInterval(0, 0));
		click(f, "Start Monitoring");
		// With no address to reach, Start Monitoring shows a failure message.
		assertTrue(answer("monitor action Failed", "OK").startsWith("Cannot monitor the selected workflow"));
	}

	/** picks the farming type in the row's FarmingType cell, which opens its editor unless open */
	void choose(int row, String type) {
		edt(() -> {
			if (table.getEditingRow() != row)
				table.editCellAt(row, 3);
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem(type);
		});
	}

	void range(int row, String min, String max, String inc) {
		choose(row, "Range");
		Window w = waitForWindow("Farming Range");
		edt(() -> {
			// Each field is found through its label's labelFor, so every label text must match
			// exactly, including the trailing space.
			field(w, "Minimal value: ").setText(min);
			field(w, "Maximal value: ").setText(max);
			field(w, "Increment: ").setText(inc);
		});
		click(w, "Accept");
		waitUntil(() -> !w.isShowing());
	}

	void list(int row, String... values) {
		choose(row, "List");
		editList(values);
	}

	/** adds the values in the open list dialog and closes it */
	void editList(String... values) {
		Window w = waitForWindow("Farming List");
		for (String v : values) {
			// The text field is refilled and Add clicked once for each value, so the values are
			// added in the given order.
			edt(() -> find(w, JTextField.class, null).setText(v));
			click(w, "Add");
		}
		click(w, "OK");
		waitUntil(() -> !w.isShowing());
	}

	static JTextField field(Window w, String label) {
		return (JTextField) find(w, JLabel.class, label).getLabelFor();
	}

	/** the farming type the column shows */
	Object shown(int row) {
		// The renderer prepared for the cell is a combo box, and its selected item is the type the
		// column shows.
		return edt(() -> ((JComboBox<?>) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3)).getSelectedItem());
	}

	static List<TaskFarmingI> farming() {
		// The copy is made on the event dispatch thread, so callers read a snapshot rather than
		// the live list.
		return edt(() -> new ArrayList<TaskFarmingI>(g.getTopology().getTaskFarming()));
	}

	static TaskFarmingI entry(String parameter) {
		for (TaskFarmingI t : farming())
			if (t.getParameter().getName().equals(parameter) && t.getParameter().getInstanceID().equals("" + instance))
				return t;
		// null when the current module has no entry for that parameter.
		return null;
	}

}

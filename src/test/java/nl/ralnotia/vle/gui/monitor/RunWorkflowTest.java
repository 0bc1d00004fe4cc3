/*
 * Runs workflows built in the composer (Main) and checks what the monitor windows show. Most tests
 * build a two-module workflow with workflow(), set a delegated credential with delegate(), and
 * press Run... through run(), which returns the MonitorView once Main has its MonitorExecution.
 * The tests read each module's three text areas from moduleIdToTextArea, and the run's identity
 * from the resource key of the resource manager or RTSM endpoint. Other tests cover farmed runs,
 * loading a saved run, the VNC viewer, composite modules and the ServiceLauncher. closeWindows
 * disposes all windows after each test, so showing and waitForWindow never find a window left by
 * an earlier test.
 */
package nl.ralnotia.vle.gui.monitor;

import static nl.ralnotia.vle.SwingDriver.answer;
import static nl.ralnotia.vle.SwingDriver.click;
import static nl.ralnotia.vle.SwingDriver.disposeAllWindows;
import static nl.ralnotia.vle.SwingDriver.edt;
import static nl.ralnotia.vle.SwingDriver.find;
import static nl.ralnotia.vle.SwingDriver.later;
import static nl.ralnotia.vle.SwingDriver.waitForWindow;
import static nl.ralnotia.vle.SwingDriver.waitUntil;
import static nl.ralnotia.vle.gui.hierarchical.CompositeModuleTest.module;
import static nl.ralnotia.vle.gui.jg.ComposeWorkflowTest.cell;
import static nl.ralnotia.vle.gui.jg.ComposeWorkflowTest.choose;
import static nl.ralnotia.vle.gui.jg.ComposeWorkflowTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.MonitorFarming;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Running a workflow of the composer on the workflow runtime stand-in and monitoring it.
 */
public class RunWorkflowTest {
	/**
	 * Shared factory for the farming and composite-module descriptions that tests build by hand.
	 */
	static final VLEXMLFactory F = ConstantsAndUtils.getXmlFactory();

	@BeforeClass
	public static void setUp() throws Exception {
		TestEnvironment.setUp();
	}

	@After
	public void closeWindows() {
		disposeAllWindows();
	}

	@Test
	public void runRefusesEmptyCanvasAndMissingCredential() {
		Main m = composer();
		// Run... is checked twice: first on an empty canvas, then with modules but without a
		// delegated credential. Neither attempt creates a resource manager client.
		press(m, "Run...");
		assertEquals("No modules in topology", answer("Submission Failed", "OK"));
		workflow(m);
		press(m, "Run...");
		assertTrue(answer("Submission Failed", "OK").startsWith("Delegated Credentials are not set"));
		assertNull(m.rmClient);
	}

	@Test
	public void runMonitorsTheModulesAndStopThenRunSubmitsAgain() throws Exception {
		Main m = composer();
		workflow(m);
		MonitorView v = run(m);
		// Index 0 holds the module description and output, index 1 text that is empty once
		// bracketed parts are removed, and index 2 the status; v.area is the log of the whole run.
		JTextArea[] reader = v.moduleIdToTextArea.get("r1");
		waitUntil(() -> reader[2].getText().contains("DONE") && v.area.getText().contains("DONE"));
		assertTrue(reader[0].getText().contains("reader (r1) on localhost/jobmanager-fork: file=x"));
		assertEquals("", reader[1].getText().trim().replaceAll("\\[.*\\]", "").trim());
		assertEquals(3, v.mainTabPanel.getTabCount());
		String out = reader[0].getText();
		// Fetching standard output adds to area 0, so growth past the earlier length shows that
		// the output arrived.
		click(v, "Get Standard Output");
		waitUntil(() -> reader[0].getText().length() > out.length());

		// Stop clears both the client and the monitor, so the next Run... submits again and gets a
		// new resource key.
		String submitted = m.rmClient.getEpr().resourceKey();
		press(m, "Stop...");
		assertNull(m.rmClient);
		assertNull(m.getMonitorExecution());
		run(m);
		assertNotEquals(submitted, m.rmClient.getEpr().resourceKey());
	}

	@Test
	public void farmedRunsAreListedAndMonitoredOneByOne() throws Exception {
		Main m = composer();
		workflow(m);
		TaskFarmingI farming = F.createTaskFarming();
		farming.setParameter(F.createParameterDescr());
		farming.getParameter().setInstanceID("r1");
		farming.getParameter().setName("file");
		// Begin 1, end 3, interval 1 gives the values 1, 2 and 3, so three farmed topologies;
		// their descriptions appear in the assertion below.
		farming.setRange(F.createRange());
		farming.getRange().setBegin(new BigDecimal(1));
		farming.getRange().setEnd(new BigDecimal(3));
		farming.getRange().setInterval(new BigDecimal(1));
		m.mainGraphPane.getTopology().getTaskFarming().add(farming);
		delegate(m);
		press(m, "Run...");
		waitUntil(() -> showing(MonitorFarming.class) != null);
		MonitorFarming f = showing(MonitorFarming.class);
		assertEquals("[r1,file,1;, r1,file,2;, r1,file,3;]", Arrays.toString(m.rmClient.getFarmedTopologyDesc()));
		JTable table = find(f, JTable.class, null);
		assertEquals(3, table.getRowCount());
		// The column header is "instanceID: parameter", and row 1 holds the second range value,
		// "2".
		assertEquals("r1: file", table.getColumnName(0));
		assertEquals("2", table.getValueAt(1, 0));
		// With no row selected, Start Monitoring only shows an error dialog; the message text is
		// checked as the code spells it.
		click(f, "Start Monitoring");
		assertTrue(answer("ACTION Failed", "OK").startsWith("Selecte first"));
		// Selecting row 1 monitors the run whose file parameter is 2.
		edt(() -> table.setRowSelectionInterval(1, 1));
		click(f, "Start Monitoring");
		MonitorView v = (MonitorView) waitForWindow("Monitor Execution");
		waitUntil(() -> v.moduleIdToTextArea.get("r1")[0].getText().contains("file=2"));
	}

	@Test
	public void savedRunIsLoadedBackAndMonitoredWithoutSubmitting() throws Exception {
		Main m = composer();
		workflow(m);
		run(m);
		File file = File.createTempFile("run", ".xml");
		edt(() -> m.saveAction.save(file.getPath()));
		// A second composer loads the saved run and gets the same resource key and both modules.
		Main second = edt(() -> new Main());
		press(second, "Load...");
		choose(file);
		waitUntil(() -> second.rmClient != null);
		assertEquals(m.rmClient.getEpr().resourceKey(), second.rmClient.getEpr().resourceKey());
		assertEquals(2, second.mainGraphPane.getTopology().getModules().size());
		// no delegated credential: only a run already submitted can be monitored
		second.Topology_Saved = true;
		press(second, "Run...");
		waitUntil(() -> second.getMonitorExecution() != null);
		// Both composers monitor the same RTSM instance, so loading and running created no new
		// submission.
		assertEquals(m.getMonitorExecution().getRtsmClient().getEpr().resourceKey(),
				second.getMonitorExecution().getRtsmClient().getEpr().resourceKey());
		file.delete();
	}

	@Test
	public void viewConnectsTheModuleToTheVncViewer() {
		Main m = composer();
		workflow(m);
		MonitorView v = run(m);
		// Only when a module is selected is the VNC action enabled; the viewer's label must end
		// with the RFB version string.
		edt(() -> m.mainGraphPane.setSelectionCell(cell(m.mainGraphPane, "reader")));
		assertTrue(m.vncAction.isEnabled());
		press(m, "View...");
		JLabel shown = find(waitForWindow("VNC Viewer"), JLabel.class, null);
		assertTrue(shown.getText().endsWith(" - RFB 003.008"));
		edt(() -> waitForWindow("VNC Viewer").dispose());
		// The monitor's own button opens the viewer as well.
		click(v, "View Graphical Output");
		waitForWindow("VNC Viewer");
	}

	@Test
	public void editOfARunningCompositeMonitorsItsInnerRun() throws Exception {
		Main m = composer();
		Main inner = composer();
		workflow(inner);
		CompositeModuleI cm = F.createCompositeModule();
		cm.setName("copy");
		cm.setInstanceID("cm1");
		// The composite wraps the inner composer's reader and writer topology and is placed as one
		// cell in the outer canvas.
		cm.setTopology(inner.mainGraphPane.getTopology());
		edt(() -> m.mainGraphPane.insert(new Point(100, 80), cm));
		run(m);
		// later, because opening the read-only editor for a running composite blocks until its
		// window is handled; it opens a second MonitorView for the inner run.
		later(() -> m.createNewTopologyEditorForCompositeModule(cm));
		waitForWindow("Composite Module Viewer: copy - [READ ONLY]");
		waitUntil(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof MonitorView).count() == 2);
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof MonitorView && ((MonitorView) w).moduleIdToTextArea.containsKey("r1"))
				waitUntil(() -> ((MonitorView) w).moduleIdToTextArea.get("r1")[2].getText().contains("DONE"));
	}

	@Test
	public void monitorOfARunByItsRtsmAndTheLauncher() throws Exception {
		TopologyI t = nl.ralnotia.vle.wfd.impl.Axis.Main.createTopology();
		// A run is submitted directly, and then a second monitor is attached to the same run
		// through the first one's RTSM endpoint.
		MonitorExecution submitted = MonitorExecution.getMonitorExecutionByTopologySubmission(t, delegated());
		MonitorExecution again = MonitorExecution.getMonitorExecutionByRtsmEpr(t, submitted.getRtsmClient().getEpr());
		waitUntil(() -> again.mView.area.getText().contains("DONE"));
		ServiceLauncher launcher = new ServiceLauncher((VLETopology) t.getXMLObject());
		launcher.launch();
		// getModuleEPR gives null for an instance ID the launched topology does not hold.
		assertNotNull(launcher.getModuleEPR("module2234"));
		assertNull(launcher.getModuleEPR("none"));
		// the RTSM factory unreachable: the launch leaves no instance
		Field settings = Configuration.class.getDeclaredField("settings");
		settings.setAccessible(true);
		Properties p = (Properties) settings.get(Configuration.getInstance());
		String factory = p.getProperty("rtsm.factory.uri");
		p.setProperty("rtsm.factory.uri", "http://localhost:1/wsrf/services/RTSMFactoryService");
		try {
			launcher.launch();
		} finally {
			p.setProperty("rtsm.factory.uri", factory);
		}
		// The failed launch leaves neither an RTSM endpoint nor module endpoints from the earlier
		// successful launch.
		assertNull(launcher.getRTSMEPR());
		assertNull(launcher.getModuleEPR("module2234"));
	}

	@Test
	public void farmingMonitorWithoutResourceManagerShowsErrorAndEmptyTable() {
		// later, because the error dialog appears before the window with its empty table.
		later(() -> MonitorFarming.main(new String[0]));
		assertEquals("RMclient is null", answer("monitor action Failed", "OK"));
		waitUntil(() -> showing(MonitorFarming.class) != null);
		assertEquals(0, find(showing(MonitorFarming.class), JTable.class, null).getRowCount());
	}

	// ---- helpers

	static Main composer() {
		Main m = edt(() -> new Main());
		// Every composer from here is marked as saved.
		m.Topology_Saved = true;
		return m;
	}

	static EndpointReferenceType delegated() throws Exception {
		// Each call builds a new endpoint for the delegation service, the value setProxyEPR takes
		// as the delegated credential.
		return new EndpointReferenceType(new Address("http://localhost/wsrf/services/DelegationService"), "credential");
	}

	/** Sets a delegated credential, as Delegate does. */
	static void delegate(Main m) {
		edt(() -> {
			try {
				// setProxyEPR may throw checked exceptions, which the edt lambda cannot, so they
				// are rethrown unchecked.
				m.setProxyEPR(delegated());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Runs the workflow with a delegated credential and gives its monitor. */
	static MonitorView run(Main m) {
		delegate(m);
		press(m, "Run...");
		// The MonitorExecution is set only once submission succeeds; callers without a credential
		// would wait here.
		waitUntil(() -> m.getMonitorExecution() != null);
		return m.getMonitorExecution().mView;
	}

	/** a reader connected to a writer */
	static void workflow(Main m) {
		edt(() -> {
			MainGraphPanel g = m.mainGraphPane;
			g.insert(new Point(100, 80), module("reader", "r1", "out lines text", "par file string"));
			g.insert(new Point(300, 200), module("writer", "w1", "in text text", "par target string"));
			// A port is found by the instance ID directly followed by the port name, so r1's port
			// lines is "r1lines".
			g.connect(g.getPortFromInstancePortName("r1lines"), g.getPortFromInstancePortName("w1text"));
		});
	}

	/**
	 * Runs on the event thread and gives the first component of the type found in any showing
	 * window, or null.
	 */
	static <T extends java.awt.Component> T showing(Class<T> type) {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				T t = w.isShowing() ? find(w, type, null) : null;
				if (t != null)
					return t;
			}
			return null;
		});
	}
}

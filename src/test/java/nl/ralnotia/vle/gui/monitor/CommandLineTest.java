/*
 * Drives the command-line launcher SetupAndLaunchTopology and the monitor CLMonitor through their
 * main methods, on one workflow file that setUp writes with the composer's encoder settings. Each
 * call runs inside printed. printed merges standard output and error into one string and clears
 * TestEnvironment.exitStatus, so a test can check both the text and the status the call ended
 * with. launch puts the workflow path before the options and then waits for an exit status,
 * because the run goes on after main returns. monitorOfASavedRun deletes the proxy that setUp
 * creates, and then checks that the launcher creates it again through its dialog.
 */
package nl.ralnotia.vle.gui.monitor;

import static nl.ralnotia.vle.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;

import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.Gsi3GridProxyInit;
import nl.ralnotia.vle.gui.fe.MonitorFarming;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.rt.RMClientImpl;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line launcher and monitor, on a workflow saved as the composer saves it.
 */
public class CommandLineTest {
	/**
	 * Shared by all tests; setUp writes the workflow file here once, and launch always passes it
	 * as the first argument.
	 */
	static File dir = new File("target/commandline");
	static File workflow = new File(dir, "flow.xml");

	/**
	 * Unlike Runnable, its method may throw checked exceptions, so main methods and waits can be
	 * passed as lambdas.
	 */
	interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestEnvironment.setUp();
		dir.mkdirs();
		// a file reader (module1324) connected to a file writer (module2234), and a second reader
		TopologyI topology = nl.ralnotia.vle.wfd.impl.Axis.Main.createTopology();
		// A reader taken from a second, separate topology, so that the saved workflow holds three
		// modules; its own instance ID lets the farming options address it apart from the first
		// reader.
		ModuleI reader = nl.ralnotia.vle.wfd.impl.Axis.Main.createTopology().getModules().get(0);
		reader.setInstanceID("module9");
		topology.getModules().add(reader);
		// The same three encoder configurations the composer applies; closing the encoder at the
		// end of the try block finishes the XML before any test reads it.
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(workflow))) {
			ConstantsAndUtils.getXmlFactory().configureXMLEncoder(e);
			MainGraphPanel.configureEncoderStatic(e);
			RMClientImpl.configureEncoder(e);
			e.writeObject(topology);
		}
		// Every launch needs a credential, so the certificate and a proxy under
		// TestEnvironment.PASSPHRASE exist before the first test.
		TestEnvironment.userCertificate();
		Gsi3GridProxyInit.createProxy(TestEnvironment.PASSPHRASE);
	}

	/** launches the workflow with the options and waits for the launcher's exit; gives what it printed */
	static String launch(String... options) throws Exception {
		// Workflow path first, then the options in order: launch("-save", "x") gives { workflow
		// path, "-save", "x" }.
		String[] args = new String[options.length + 1];
		args[0] = workflow.getPath();
		System.arraycopy(options, 0, args, 1, options.length);
		return printed(() -> {
			SetupAndLaunchTopology.main(args);
			// Only the exit status marks the end of the run; printed has just reset it to null, so
			// no status from an earlier call can end this wait.
			waitUntil(() -> TestEnvironment.exitStatus != null);
		});
	}

	/** what the call prints on standard output and standard error, up to its exit */
	static String printed(Call call) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flushing, and error goes into the same stream, so messages from both keep the order
		// in which they were printed.
		System.setOut(new PrintStream(buffer, true));
		System.setErr(System.out);
		TestEnvironment.exitStatus = null;
		try {
			call.run();
		} catch (SecurityException e) {
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	@Test
	public void usageAndWrongFarmingArguments() throws Exception {
		// With no arguments the launcher prints its usage and exits with 0.
		String out = printed(() -> SetupAndLaunchTopology.main(new String[0]));
		assertTrue(out, out.contains("[ -farmrange  ModuleName.ModuleID.ParameterName Start End Step]"));
		assertEquals(Integer.valueOf(0), TestEnvironment.exitStatus);
		String p = "fileReader.module1324.filename";
		// -farmrange needs three numbers after the parameter (start, end, step); only two are
		// given here.
		out = printed(() -> SetupAndLaunchTopology.main(new String[] { workflow.getPath(), "-farmrange", p, "1", "2" }));
		assertTrue(out, out.contains("Wrong farm range arguments"));
		// The count 3 announces three values, but only "a" and "b" follow.
		out = printed(() -> SetupAndLaunchTopology.main(new String[] { workflow.getPath(), "-farmlist", p, "3", "a", "b" }));
		assertTrue(out, out.contains("Wrong farm list arguments"));
		// a range that is no number, and farming of a module the workflow lacks: no run
		out = printed(() -> SetupAndLaunchTopology.main(new String[] { workflow.getPath(), "-farmrange", p, "one", "2", "1" }));
		assertTrue(out, out.contains("Failed to setup task farming info") && !out.contains("Submitting topology"));
		assertEquals(Integer.valueOf(1), TestEnvironment.exitStatus);
		// The module7 instance is not in the workflow, so the failure comes only at submission,
		// and no topology is submitted.
		out = launch("-farmrange", "fileReader.module7.filename", "1", "2", "1");
		assertTrue(out, out.contains("Submission error") && !out.contains("Topology Submitted"));
		assertEquals(Integer.valueOf(1), TestEnvironment.exitStatus);
		out = printed(() -> CLMonitor.main(new String[0]));
		assertTrue(out, out.contains("<topology.xml>") && out.contains("workflow description you wanted to monitor"));
	}

	@Test
	public void monitorOfAFileWithoutRun() throws Exception {
		String out = printed(() -> CLMonitor.main(new String[] { workflow.getPath() }));
		assertTrue(out, out.contains("The file you specified is not valid"));
		assertEquals(Integer.valueOf(-1), TestEnvironment.exitStatus);
	}

	@Test
	public void launchWithOptionsRunsToItsEnd() throws Exception {
		File run = new File(dir, "farmed.xml");
		// "/tmp/my" and "copy" both follow the writer's name and end up as one value, "/tmp/my
		// copy". The range 1 to 3 step 1 gives three values and the list gives two, so there are 3
		// × 2 = 6 farmed runs.
		String out = launch("-paramvalue", "fileReader.all.filename", "/data/in", "-paramvalue",
				"fileWriter.module2234.filename", "/tmp/my", "copy", "-farmrange", "fileWriter.module2234.filename", "1", "3",
				"1", "-farmlist", "fileReader.module9.filename", "2", "a", "b", "-save", run.getPath());
		assertEquals(Integer.valueOf(0), TestEnvironment.exitStatus);
		// three modules in each of the six farmed runs
		assertEquals(out, 18, out.split("Module file\\w+ DONE").length - 1);
		assertTrue(out, out.contains("/data/in") && out.contains("All modules done executing"));

		// The -save file decodes as the resource manager client, which holds the base topology and
		// the farmed ones.
		RMClientI rm = (RMClientI) new XMLDecoder(new FileInputStream(run)).readObject();
		String values = "";
		for (ModuleI m : rm.getTopology().getModules())
			values += m.getParameters().get(0).getValue() + ";";
		// Module order is reader, writer, module9: the "all" value reaches both readers, and the
		// base topology keeps the -paramvalue values rather than any farmed value.
		assertEquals("/data/in;/tmp/my copy;/data/in;", values);
		assertEquals(6, rm.getFarmedTopologies().length);
		// Each farmed description lists instanceID,parameter,value; for each farmed parameter;
		// these two are the last values of the range and of the list.
		assertTrue(String.join(" ", rm.getFarmedTopologyDesc()).contains("module2234,filename,3;"));
		assertTrue(String.join(" ", rm.getFarmedTopologyDesc()).contains("module9,filename,b;"));

		// several runs: the Farmed Jobs window
		CLMonitor.main(new String[] { run.getPath() });
		// A saved run with several farmed topologies opens the Farmed Jobs window, with one table
		// row for each run.
		waitUntil(() -> farmedJobs() != null);
		assertEquals(6, (int) edt(() -> find(farmedJobs(), JTable.class, null).getRowCount()));
		edt(() -> farmedJobs().dispose());
	}

	/**
	 * Gives the first showing window that holds a MonitorFarming, or null if there is none.
	 */
	static Window farmedJobs() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, MonitorFarming.class, null) != null)
				return w;
		return null;
	}

	@Test
	public void monitorOfASavedRun() throws Exception {
		// no proxy: the launcher asks the passphrase and creates one
		new File(System.getProperty("X509_USER_PROXY")).delete();
		// This thread is started before launch, because launch blocks until the exit while the
		// dialog waits for a passphrase.
		new Thread(() -> {
			Window dialog = waitForWindow("Create proxy credential");
			edt(() -> find(dialog, JPasswordField.class, null).setText(TestEnvironment.PASSPHRASE));
			click(dialog, "Create");
		}).start();
		File run = new File(dir, "run.xml");
		launch("-save", run.getPath());
		assertTrue(new File(System.getProperty("X509_USER_PROXY")).isFile());
		printed(() -> {
			CLMonitor.main(new String[] { run.getPath() });
			MonitorView monitor = (MonitorView) waitForWindow("Monitor Execution");
			// Index 0 is the text that holds the module's parameter values and index 2 its status
			// text, as RunWorkflowTest also reads them.
			JTextArea[] writer = monitor.moduleIdToTextArea.get("module2234");
			waitUntil(() -> edt(() -> writer[2].getText().endsWith("DONE") && writer[0].getText().contains("/tmp/copy")));
			// Closing the monitor window is what ends CLMonitor, so the exit status is awaited
			// right after it.
			later(() -> monitor.dispatchEvent(new WindowEvent(monitor, WindowEvent.WINDOW_CLOSING)));
			waitUntil(() -> TestEnvironment.exitStatus != null);
			edt(() -> monitor.dispose());
		});
		assertEquals(Integer.valueOf(0), TestEnvironment.exitStatus);
	}
}

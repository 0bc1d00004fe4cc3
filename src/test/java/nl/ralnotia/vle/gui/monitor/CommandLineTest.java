package nl.ralnotia.vle.gui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.rt.RMClientImpl;
import nl.ralnotia.vle.wfd.TopologyI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line launcher and monitor, on a workflow saved as the composer saves it.
 */
public class CommandLineTest {
	static File dir = new File("target/commandline");
	static File workflow = new File(dir, "flow.xml");

	interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestEnvironment.setUp();
		dir.mkdirs();
		TopologyI topology = nl.ralnotia.vle.wfd.impl.Axis.Main.createTopology();
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(workflow))) {
			ConstantsAndUtils.getXmlFactory().configureXMLEncoder(e);
			MainGraphPanel.configureEncoderStatic(e);
			RMClientImpl.configureEncoder(e);
			e.writeObject(topology);
		}
	}

	/** what the call prints on standard output and standard error, up to its exit */
	static String printed(Call call) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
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
		String out = printed(() -> SetupAndLaunchTopology.main(new String[0]));
		assertTrue(out, out.contains("[ -farmrange  ModuleName.ModuleID.ParameterName Start End Step]"));
		assertEquals(Integer.valueOf(0), TestEnvironment.exitStatus);
		String p = "fileReader.module1324.filename";
		out = printed(() -> SetupAndLaunchTopology.main(new String[] { workflow.getPath(), "-farmrange", p, "1", "2" }));
		assertTrue(out, out.contains("Wrong farm range arguments"));
		out = printed(() -> SetupAndLaunchTopology.main(new String[] { workflow.getPath(), "-farmlist", p, "3", "a", "b" }));
		assertTrue(out, out.contains("Wrong farm list arguments"));
		out = printed(() -> CLMonitor.main(new String[0]));
		assertTrue(out, out.contains("<topology.xml>        :  WSVLAM topology xml, workflow description you wanted to monitor"));
	}

	@Test
	public void monitorOfAFileWithoutRun() throws Exception {
		String out = printed(() -> CLMonitor.main(new String[] { workflow.getPath() }));
		assertTrue(out, out.contains("The file you specified is not valid"));
		assertEquals(Integer.valueOf(-1), TestEnvironment.exitStatus);
	}
}

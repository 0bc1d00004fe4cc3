/*
 * Checks that modules made from web service operations come out alike from the composer's wizard,
 * from LoadWebServices and from ReadModuleDescFile, and that WSDLParser prints them. setUp serves
 * two WSDL documents from a local HTTP server: a calc service with the operations add and echo,
 * and a WSDL that imports it. All tests share the server through url, and tearDown stops it. The
 * wizard tests drive WSClientWizard on the event thread, find the files it writes in
 * TestEnvironment.emptyModuleDirectory(), and then read them back through a new Main's module
 * tree. loadWebServices writes a module folder tree from an Addresses file; the parser's parameter
 * rows, in the same text form as the rows of ports, are compared with the module descriptions read
 * from that tree.
 */
package nl.ralnotia.vle.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import nl.ralnotia.vle.SwingDriver;
import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.ReadModuleDescFile;
import nl.ralnotia.vle.gui.fe.actions.WebServiceAction;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.PortI;

/**
 * Modules made from the operations of a web service: the wizard, the batch loader, the WSDL
 * printer and the module description reader, on a WSDL served from this machine.
 */
public class WebServiceModulesTest {
	/**
	 * Operation add takes two int parts and returns one; echo takes a string and returns a string
	 * and a long. The tests compare against these names and types without the xsd prefix.
	 */
	static final String WSDL = "<definitions targetNamespace='urn:calc' xmlns:tns='urn:calc'"
			+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns='http://schemas.xmlsoap.org/wsdl/'>"
			+ "<message name='addIn'><part name='a' type='xsd:int'/><part name='b' type='xsd:int'/></message>"
			+ "<message name='addOut'><part name='sum' type='xsd:int'/></message>"
			+ "<message name='echoIn'><part name='text' type='xsd:string'/></message>"
			+ "<message name='echoOut'><part name='reply' type='xsd:string'/><part name='length' type='xsd:long'/></message>"
			+ "<portType name='Calc'>"
			+ "<operation name='add'><input message='tns:addIn'/><output message='tns:addOut'/></operation>"
			+ "<operation name='echo'><input message='tns:echoIn'/><output message='tns:echoOut'/></operation>"
			+ "</portType></definitions>";
	/** A WSDL whose port type is in the WSDL it imports */
	static final String IMPORTING = "<definitions targetNamespace='urn:top' xmlns='http://schemas.xmlsoap.org/wsdl/'>"
			+ "<import namespace='urn:calc' location='calc.wsdl'/></definitions>";
	/**
	 * The wizard window's title, used to find the wizard once it opens.
	 */
	static final String TITLE = "Create Module from Web Service Operations";
	static HttpServer server;
	static String url;

	@BeforeClass
	public static void setUp() throws IOException {
		TestEnvironment.setUp();
		// Bound to loopback on port 0, so the system picks a free port; url reads the port back
		// after the server starts.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		HttpHandler wsdl = x -> {
			// One handler for both contexts: /calc.wsdl gets the calc WSDL, and any other path
			// gets the importing one.
			byte[] body = (x.getRequestURI().getPath().equals("/calc.wsdl") ? WSDL : IMPORTING).getBytes("UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		};
		server.createContext("/calc.wsdl", wsdl);
		// The importing WSDL names calc.wsdl by a relative location, which resolves against this
		// path to the calc context.
		server.createContext("/import.wsdl", wsdl);
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/calc.wsdl";
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
	}

	@Test
	public void wizardOfTheComposerWritesModulesTheTreeLoads() throws Exception {
		// The folder the generated modules go into; it starts empty, so the file checks and the
		// zero count later see only this test's output.
		File dir = TestEnvironment.emptyModuleDirectory();
		Main main = SwingDriver.edt(() -> new Main());
		// Finds the toolbar button bound to WebServiceAction, clicked as a user would; the null
		// from the lambda would fail only on the click.
		JButton button = SwingDriver.edt(() -> {
			for (java.awt.Component c : SwingDriver.find(main, JToolBar.class, null).getComponents())
				if (c instanceof JButton && ((JButton) c).getAction() instanceof WebServiceAction)
					return (JButton) c;
			return null;
		});
		// The click is posted without waiting, so the test can go on to find the wizard window.
		SwingDriver.later(button::doClick);
		WSClientWizard wizard = (WSClientWizard) SwingDriver.waitForWindow(TITLE);
		enter(wizard, url);
		assertEquals(2, (int) SwingDriver.edt(() -> wizard.operationComboGui.getItemCount()));
		// Index 1 is echo, the second operation in the WSDL; its parts fill the input and output
		// tables as name and type rows.
		SwingDriver.edt(() -> wizard.operationComboGui.setSelectedIndex(1));
		assertEquals("[[text, string]]", rows(wizard.inputParameterList));
		assertEquals("[[reply, string], [length, long]]", rows(wizard.outputParameterList));

		SwingDriver.click(wizard, "Generate Modules");
		// An empty task on the event thread returns only after the work that Generate Modules
		// queued before it has run.
		SwingDriver.edt(() -> {});
		for (String op : new String[] { "add", "echo" }) {
			assertTrue(new File(dir, op + ".xml").isFile());
			assertEquals("DynamicClient", read(new File(dir, op + "/dependencies")));
			File script = new File(dir, op + "/main.sh");
			assertTrue(read(script).endsWith("DynamicClient '" + url + "' '" + op + "'"));
			// A wait rather than an assertion, because the script may become executable only after
			// the click returns.
			SwingDriver.waitUntil(script::canExecute);
		}
		SwingDriver.click(wizard, "Cancel");
		SwingDriver.waitUntil(() -> !wizard.isShowing());
		SwingDriver.edt(main::dispose);

		// A new composer reads the module directory again; the generated echo module sits under
		// Local module set, then Web_Services, then echo.
		Main next = SwingDriver.edt(() -> new Main());
		try {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) next.moduleTree.getModel().getRoot();
			DefaultMutableTreeNode echo = child(child(child(root, "Local module set"), "Web_Services"), "echo");
			ModuleI m = (ModuleI) ((DefaultMutableTreeNode) echo.getChildAt(0)).getUserObject();
			assertEquals("echo", m.getName());
			assertEquals("[text string]", ports(m.getInputPorts()));
			assertEquals("[reply string, length long]", ports(m.getOutputPorts()));
		} finally {
			SwingDriver.edt(next::dispose);
		}
	}

	@Test
	public void unparsableWsdlIsReportedAndChangesNothing() throws Exception {
		File dir = TestEnvironment.emptyModuleDirectory();
		SwingDriver.later(() -> new WSClientWizard(null));
		WSClientWizard wizard = (WSClientWizard) SwingDriver.waitForWindow(TITLE);
		try {
			// The bad URL ends in /none.wsdl, a path with no context on the server, so it cannot
			// be parsed.
			String bad = url.replace("calc", "none");
			String out = printed(() -> enter(wizard, bad));
			assertTrue(out, out.contains("Failed to parse " + bad));
			assertEquals(0, (int) SwingDriver.edt(() -> wizard.operationComboGui.getItemCount()));
			// A failed parse writes no module files.
			assertEquals(0, dir.list().length);
		} finally {
			SwingDriver.edt(wizard::dispose);
		}
	}

	@Test
	public void loadWebServicesWritesModuleFolders() throws Exception {
		File root = loadWebServices();
		// The Addresses file puts calc inside the Math folder; after the step back, other lands at
		// the top level.
		File module = new File(root, "Math/calc/echo");
		assertTrue(new File(module, "icon/WSicon.gif").length() > 0);
		assertTrue(new File(module, "main.sh").canExecute());
		// LoadWebServices appends ?wsdl to the address written in main.sh, unlike the wizard.
		assertTrue(read(new File(module, "main.sh")).endsWith("DynamicClient '" + url + "?wsdl' 'echo'"));
		assertEquals("DynamicClient", read(new File(module, "dependencies")));
		String mdf = read(new File(module, "echo.mdf"));
		// The description starts with a newline and a comment line, has key=value lines such as
		// module_name and port_name, and ends with its closing comment.
		assertTrue(mdf, mdf.startsWith("\n# ") && mdf.contains("\nmodule_name=echo\n")
				&& mdf.contains("\nport_name=length\n") && mdf.endsWith("\n# End of module description"));
		assertTrue(new File(root, "other/add/add.mdf").isFile());
	}

	/** Also of a WSDL that imports the port type */
	@Test
	public void wsdlParserPrintsOperationsWithTheirParts() {
		for (String u : new String[] { url, url.replace("calc", "import") }) {
			// The same text for both URLs shows that the parser follows the import. Part names and
			// types are run together without a separator, as in "a : intb : int".
			String out = printed(() -> WSDLParser.main(new String[] { u }));
			assertTrue(out, out.contains("Operation :add |  | Input >> a : intb : int |  | Output >> sum : int\n"));
			assertTrue(out, out.contains("Operation :echo |  | Input >> text : string |  | Output >> reply : stringlength : long\n"));
		}
	}

	@Test
	public void moduleDescriptionsReadBackWithTheirPorts() throws Exception {
		File root = loadWebServices();
		WSDLParser parser = new WSDLParser(url);
		ReadModuleDescFile reader = new ReadModuleDescFile();
		// Both operation modules of the calc folder read back, each with ports that match the
		// parser's parameters.
		List<ModuleI> modules = reader.readAllModules(new File(root, "Math/calc").getPath());
		assertEquals(2, modules.size());
		for (ModuleI m : modules)
			assertSamePorts(parser, m);
		// readMDF gives null for a file that does not exist.
		assertNull(reader.readMDF(new File(root, "none.mdf").getPath()));

		// The tree has two top nodes, Math and other, and each service node holds one child per
		// operation.
		DefaultMutableTreeNode tree = new ReadModuleDescFile().readModuleTree(root, new DefaultMutableTreeNode());
		assertEquals(2, tree.getChildCount());
		DefaultMutableTreeNode calc = child(child(tree, "Math"), "calc");
		assertEquals(2, calc.getChildCount());
		for (int i = 0; i < 2; i++)
			assertSamePorts(parser, (AtomicModuleI) ((DefaultMutableTreeNode) calc.getChildAt(i)).getUserObject());
		assertEquals(2, child(tree, "other").getChildCount());
	}

	/**
	 * Ports must match the parser's rows in name, type and order, and a module made from an
	 * operation has no parameters.
	 */
	static void assertSamePorts(WSDLParser parser, ModuleI m) {
		assertEquals(rows(parser.getInputParameters(m.getName())), rows(m.getInputPorts()));
		assertEquals(rows(parser.getOutputParameters(m.getName())), rows(m.getOutputPorts()));
		assertEquals(0, m.getParameters().size());
	}

	/** Runs LoadWebServices on an Addresses file with a folder, a step back and two services. */
	static File loadWebServices() throws IOException {
		File base = new File("target/webservices");
		// The base folder is cleared first, so files from an earlier run cannot add modules to the
		// tree.
		TestEnvironment.deleteContents(base);
		File root = new File(base, "modules");
		root.mkdirs();
		File addresses = new File(base, "Addresses");
		try (FileWriter w = new FileWriter(addresses)) {
			// The lines are a folder line, a service line with spaces around =>, a backslash step
			// back, a blank line, and a service line without spaces.
			w.write("/Math\ncalc => " + url + "\n\\\n\nother=>" + url + "\n");
		}
		new LoadWebServices(addresses.getPath(), root.getPath());
		return root;
	}

	/**
	 * Sets the URI field and sends an Enter key press straight to it on the event thread, which
	 * starts the wizard's parse and fills the operation list.
	 */
	static void enter(WSClientWizard wizard, String text) {
		SwingDriver.edt(() -> {
			wizard.wsdlUriTextField.setText(text);
			wizard.wsdlUriTextField.dispatchEvent(new KeyEvent(wizard.wsdlUriTextField, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/**
	 * Captures only standard output and restores it even if the call fails.
	 */
	static String printed(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}

	/**
	 * The table's DefaultTableModel data vector as text, read on the event thread, e.g. [[text,
	 * string]].
	 */
	static String rows(JTable table) {
		return SwingDriver.edt(() -> String.valueOf(((javax.swing.table.DefaultTableModel) table.getModel()).getDataVector()));
	}

	/** Name/type rows of parser rows or ports. */
	static String rows(List<?> list) {
		List<Vector<String>> rows = new ArrayList<Vector<String>>();
		for (Object o : list) {
			Vector<String> row = new Vector<String>();
			if (o instanceof PortI) {
				row.add(((PortI) o).getName());
				row.add(((PortI) o).getType());
			} else
				for (Object v : (Vector<?>) o)
					row.add(String.valueOf(v));
			rows.add(row);
		}
		return rows.toString();
	}

	static String ports(List<? extends PortI> ports) {
		List<String> names = new ArrayList<String>();
		for (PortI p : ports)
			names.add(p.getName() + " " + p.getType());
		return names.toString();
	}

	/**
	 * Matches a child by its toString text; an AssertionError that names the parent reports a
	 * missing child.
	 */
	static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++)
			if (node.getChildAt(i).toString().equals(name))
				return (DefaultMutableTreeNode) node.getChildAt(i);
		throw new AssertionError("No " + name + " under " + node);
	}

	/**
	 * The whole file as UTF-8 text, so endsWith checks also see a trailing newline.
	 */
	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}

/*
 * Tests of the composer's main window, which is always built on the event dispatch thread. Before
 * any test runs, setUp fills the module directory with three files. Two are atomic module
 * descriptions serialized as htopology XML, one with a category and taxonomy and one with only a
 * category. One is a plain text file, and one is a composite module written by an XMLEncoder that
 * the factory has configured. The tests then check the module tree, the module viewer, reading
 * module folders, saving options, quitting, and the splash screen. Options are checked again after
 * the Configuration singleton is reset through reflection. System.exit is checked through the exit
 * status that TestEnvironment records.
 */
package nl.ralnotia.vle.gui.fe;

import static nl.ralnotia.vle.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.globus.wsrf.encoding.ObjectSerializer;
import org.junit.BeforeClass;
import org.junit.Test;

public class ComposerTest {
	/**
	 * Set once in setUp, and used by writeModule and by the quit test.
	 */
	static VLEXMLFactory factory;

	@BeforeClass
	public static void setUp() throws Exception {
		// This comes first because it writes the settings file that names the module directory
		// emptied on the next lines.
		TestEnvironment.setUp();
		factory = ConstantsAndUtils.getXmlFactory();
		File dir = TestEnvironment.emptyModuleDirectory();
		// lineCounter gives the branch Text, Statistics, lineCounter. grep, which has no taxonomy,
		// sits directly under Text.
		writeModule(dir, "lineCounter", "Text", "Statistics");
		writeModule(dir, "grep", "Text", null);
		// A file that is not a module, which the tree must skip.
		try (FileWriter w = new FileWriter(new File(dir, "notes.txt"))) {
			w.write("not a module");
		}
		// The encoder is configured by the factory so the composite module's fields are written
		// through its persistence delegates. This file is the third leaf of the tree.
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(new File(dir, "copy.xml")))) {
			factory.configureXMLEncoder(e);
			e.writeObject(nl.ralnotia.vle.wfd.impl.Axis.Main.createCompositeModule());
		}
	}

	/** writes a module description as the module directory holds it */
	static void writeModule(File dir, String name, String category, String taxonomy) throws Exception {
		AtomicModuleI m = factory.createAtomicModule();
		m.setName(name);
		m.setHost("localhost/jobmanager-fork");
		InputPortI in = factory.createInputPort();
		in.setName("text");
		in.setType("text");
		m.getInputPorts().add(in);
		ParameterI p = factory.createParameter();
		p.setName("pattern");
		p.setType("string");
		p.setValue(".*");
		m.getParameters().add(p);
		CategoryI c = factory.createCategory();
		c.setCategoryName(category);
		c.setTaxonomyValue(taxonomy);
		m.getCategory().add(c);
		try (FileWriter w = new FileWriter(new File(dir, name + ".xml"))) {
			// Only the generated bean from getXMLObject is serialized, as a VLEAtomicModule
			// element in the htopology namespace.
			ObjectSerializer.serialize(w, m.getXMLObject(), new QName("http://vle.ralnotia.nl/htopology", "VLEAtomicModule"));
		}
	}

	static Main start() {
		// Main is a Swing window, so it is constructed on the event dispatch thread and returned
		// from there.
		return edt(() -> new Main());
	}

	static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
			// && binds tighter than ||, so a node matches either by its text (as category nodes
			// do) or by the name of the module it holds.
			if (c.toString().equals(name) || c.getUserObject() instanceof nl.ralnotia.vle.wfd.ModuleI
					&& ((nl.ralnotia.vle.wfd.ModuleI) c.getUserObject()).getName().equals(name))
				return c;
		}
		// fail throws an AssertionError, so the return below is never reached.
		fail("no " + name + " under " + node);
		return null;
	}

	static DefaultMutableTreeNode local(Main m) {
		return child((DefaultMutableTreeNode) m.moduleTree.getModel().getRoot(), "Local module set");
	}

	@Test
	public void startShowsWindowAndModulesByCategory() {
		Main m = start();
		assertTrue(m.isShowing());
		assertEquals("File", m.getJMenuBar().getMenu(0).getText());
		assertEquals("View", m.getJMenuBar().getMenu(1).getText());
		assertTrue(m.statusBar instanceof EdStatusBar);
		DefaultMutableTreeNode local = local(m);
		assertTrue(child(child(child(local, "Text"), "Statistics"), "lineCounter").isLeaf());
		assertTrue(child(child(local, "Text"), "grep").isLeaf());
		// the composite module and the two atomic modules; the notes file is skipped
		assertEquals(3, local.getLeafCount());
		edt(() -> m.dispose());
	}

	@Test
	public void selectingModuleShowsItsViewer() {
		Main m = start();
		DefaultMutableTreeNode module = child(child(child(local(m), "Text"), "Statistics"), "lineCounter");
		edt(() -> m.moduleTree.setSelectionPath(new TreePath(module.getPath())));
		// find walks the component tree depth first and returns the first viewer it meets.
		ModuleViewer viewer = edt(() -> find(m, ModuleViewer.class, null));
		assertEquals("lineCounter", viewer.getModule().getName());
		String[] tabs = { "Module", "Input", "Parameter", "Description" };
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], viewer.getTitleAt(i));
		// The module's host must appear as the text of a text field in the viewer.
		assertNotNull(edt(() -> find(viewer, JTextField.class, "localhost/jobmanager-fork")));
		edt(() -> m.dispose());
	}

	@Test
	public void moduleFoldersBecomeATreeBesidePlainFiles() throws Exception {
		// The layout built here is a Text/wc folder holding main.sh and wc.mdf, plus a README at
		// the root. The tree must hold only the Text branch.
		File root = Files.createTempDirectory("modules").toFile();
		File module = new File(root, "Text/wc");
		module.mkdirs();
		new File(module, "main.sh").createNewFile();
		try (FileWriter w = new FileWriter(new File(module, "wc.mdf"))) {
			w.write("module_name=wc\n");
		}
		new File(root, "README").createNewFile();
		DefaultMutableTreeNode tree = new ReadModuleDescFile().readModuleTree(root, new DefaultMutableTreeNode());
		assertEquals(1, tree.getChildCount());
		assertTrue(child(child(tree, "Text"), "wc").isLeaf());
		TestEnvironment.deleteContents(root);
		root.delete();
	}

	@Test
	public void optionsAreSavedAndHoldAtNextStart() throws Exception {
		// later is used because the action opens a modal dialog, which would block invokeAndWait
		// until the dialog closed.
		later(() -> Configuration.getInstance().getAction(null).actionPerformed(null));
		Window options = waitForWindow("Options");
		// The field is taken to be the component right after the "Repository URL" label in the
		// label's parent, so this depends on that layout order.
		JTextField repository = edt(() -> {
			JLabel label = find(options, JLabel.class, "Repository URL");
			java.awt.Container form = label.getParent();
			for (int i = 0; i < form.getComponentCount(); i++)
				if (form.getComponent(i) == label)
					return (JTextField) form.getComponent(i + 1);
			return null;
		});
		edt(() -> repository.setText("http://localhost:8080/repository"));
		click(options, "OK");
		waitUntil(() -> !options.isShowing());
		// This empty task waits until the events queued before it have run, such as the OK
		// handling that stores the options.
		edt(() -> {
		});
		// Clearing the static instance makes getInstance load the settings again, so the assertion
		// reads what was saved rather than the cached value.
		Field instance = Configuration.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals("http://localhost:8080/repository", Configuration.getInstance().getRepURI().toString());
	}

	@Test
	public void quitOffersToSaveAndLastWindowExits() throws Exception {
		// windowCounter is a static counter of open main windows, read through reflection.
		Field counter = Main.class.getDeclaredField("windowCounter");
		counter.setAccessible(true);
		Main m = start();
		AtomicModuleI module = factory.createAtomicModule();
		module.setName("grep");
		module.setInstanceID("7");
		// Inserting an unsaved module makes the workflow non-empty, so Quit asks whether to save.
		edt(() -> m.mainGraphPane.insert(new Point(100, 100), module));
		int open = counter.getInt(null);
		JMenuItem quit = edt(() -> find(m.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Quit"));
		later(() -> quit.doClick());
		assertTrue(answer("SAVE", "No").contains("not yet stored"));
		waitUntil(() -> !m.isDisplayable());
		// Answering No closes the window and lowers the counter by one.
		assertEquals(open - 1, counter.getInt(null));

		// closing the last window of an empty workflow ends the program without asking
		counter.setInt(null, 0);
		// Cleared so the wait below sees only the exit caused by this close.
		TestEnvironment.exitStatus = null;
		Main last = start();
		later(() -> last.dispatchEvent(new WindowEvent(last, WindowEvent.WINDOW_CLOSING)));
		// The security manager of TestEnvironment records the exit status and throws instead of
		// ending the JVM.
		waitUntil(() -> TestEnvironment.exitStatus != null);
		assertEquals(Integer.valueOf(0), TestEnvironment.exitStatus);
		assertFalse(last.isDisplayable());
	}

	@Test
	public void splashScreenCountsInItsStatusLine() throws Exception {
		Field disposed = VLESplashScreen.class.getDeclaredField("disposed");
		disposed.setAccessible(true);
		// The static flag is reset so that main shows the splash screen again, even if an earlier
		// test already disposed of it.
		disposed.set(null, false);
		VLESplashScreen.main(new String[0]);
		// Waits until the status line starts with "Loading 2".
		waitUntil(() -> VLESplashScreen.getStatus().startsWith("Loading 2"));
		// A showing JWindow is taken as the splash screen.
		assertTrue(edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JWindow && w.isShowing())
					return true;
			return false;
		}));
		VLESplashScreen.dispose();
	}
}

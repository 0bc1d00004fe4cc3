package nl.ralnotia.vle.gui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Permission;

import nl.ralnotia.vle.rtsm.service.RuntimeServer;

/**
 * Settings for the tests, in the test user's home (target/home): a free VNC port, a module
 * directory of the tests and the workflow runtime stand-in on a free port. System.exit of the program is recorded instead of ending the tests.
 */
public class TestEnvironment {
	private static boolean ready = false;
	/** the status of the last System.exit, or null */
	public static volatile Integer exitStatus = null;
	/** the workflow runtime of the tests */
	public static RuntimeServer runtime;

	public static synchronized void setUp() throws IOException {
		if (ready)
			return;
		ready = true;
		File home = new File(System.getProperty("user.home"));
		File settings = new File(home, ".vle/settings.properties");
		settings.getParentFile().mkdirs();
		runtime = new RuntimeServer(0);
		String services = "http://localhost:" + runtime.getPort() + RuntimeServer.SERVICES;
		try (FileWriter w = new FileWriter(settings)) {
			w.write("vnc.port=0\nmodule.directory=" + new File(home, "modules").getAbsolutePath() + "\n");
			w.write("rm.uri=" + services + "RMFactoryService\nrtsm.factory.uri=" + services + "RTSMFactoryService\n");
		}
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// the test runner's own exit at the end passes
				StackTraceElement[] stack = Thread.currentThread().getStackTrace();
				for (int i = 1; i < stack.length; i++)
					if (stack[i - 1].getClassName().equals("java.lang.System")
							&& stack[i].getClassName().startsWith("org.apache.maven.surefire"))
						return;
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	/**
	 * The module directory of the tests, emptied.
	 */
	public static File emptyModuleDirectory() {
		File dir = Configuration.getInstance().getPathToMDF();
		deleteContents(dir);
		return dir;
	}

	public static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}
}

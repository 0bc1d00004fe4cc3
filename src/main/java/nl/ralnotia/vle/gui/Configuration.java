package nl.ralnotia.vle.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.ralnotia.vle.wfd.TopologyI;

/**
 * The settings of the composer and tools: the defaults shipped in vle.properties, overridden by
 * the user's settings file, which the Options dialog edits and saves.
 */
public class Configuration {
	/**
	 * Created on the first getInstance call.
	 */
	private static Configuration instance = null;

	/** setting keys and their labels in the Options dialog */
	static final String[][] SETTINGS = {
			{ "rtsm.factory.uri", "RTSM factory URL" },
			{ "rm.uri", "Resource manager factory URL" },
			{ "delegation.factory.uri", "Delegation factory URL" },
			{ "repository.uri", "Repository URL" },
			{ "module.directory", "Module directory" },
			{ "vnc.port", "VNC viewer port" },
			{ "use.upnp", "Use UPnP (true/false)" } };

	private final Properties settings;
	private final File settingsFile;

	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	private Configuration() {
		Properties defaults = new Properties();
		load(defaults, Configuration.class.getResourceAsStream("vle.properties"));
		// getProperty falls back to the shipped defaults for any key the user's file lacks. store
		// writes only the user's own entries.
		settings = new Properties(defaults);
		// This is ~/.vle/settings.properties.
		settingsFile = new File(System.getProperty("user.home"), ".vle" + File.separator + "settings.properties");
		if (settingsFile.isFile()) {
			try {
				load(settings, new FileInputStream(settingsFile));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void load(Properties p, InputStream in) {
		try (InputStream s = in) {
			p.load(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String get(String key) {
		// An unset key gives "". The ${user.home} placeholder is expanded, so
		// "${user.home}/modules" becomes "/home/u/modules" for the home directory /home/u.
		return settings.getProperty(key, "").replace("${user.home}", System.getProperty("user.home")).trim();
	}

	/**
	 * Sets the settings and saves them to the user's settings file.
	 */
	void save(String[] values) throws IOException {
		// values must hold SETTINGS.length entries, in the order of SETTINGS.
		for (int i = 0; i < SETTINGS.length; i++) {
			settings.setProperty(SETTINGS[i][0], values[i]);
		}
		// Makes ~/.vle so that the first save works.
		settingsFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			settings.store(out, "Composer settings");
		}
	}

	public URI getRtsmFactoryURI() {
		// URI.create throws IllegalArgumentException on a malformed setting.
		return URI.create(get("rtsm.factory.uri"));
	}

	public URI getRmURI() {
		return URI.create(get("rm.uri"));
	}

	public URI getDelegationFactoryServiceURI() {
		return URI.create(get("delegation.factory.uri"));
	}

	/**
	 * The repository of modules, or null when none is set.
	 */
	public URI getRepURI() {
		String uri = get("repository.uri");
		return uri.length() == 0 ? null : URI.create(uri);
	}

	/**
	 * The directory of the local modules; it is made when it does not exist.
	 */
	public File getPathToMDF() {
		File dir = new File(get("module.directory"));
		dir.mkdirs();
		return dir;
	}

	public int getVncPort() {
		// Throws NumberFormatException when the setting is unset or not a whole number.
		return Integer.parseInt(get("vnc.port"));
	}

	public boolean isUseUPNP() {
		// Any value other than "true" (in any case) gives false.
		return Boolean.parseBoolean(get("use.upnp"));
	}

	/**
	 * The action that opens the Options dialog; saved settings also set the RTSM factory of the
	 * given workflow.
	 */
	public Action getAction(final TopologyI topology) {
		return new AbstractAction("Options") {
			public void actionPerformed(ActionEvent e) {
				JPanel panel = new JPanel(new GridLayout(SETTINGS.length, 2, 5, 5));
				JTextField[] fields = new JTextField[SETTINGS.length];
				for (int i = 0; i < SETTINGS.length; i++) {
					// The field shows the value in effect, after placeholder expansion, so saving
					// stores the expanded text.
					fields[i] = new JTextField(get(SETTINGS[i][0]), 30);
					panel.add(new JLabel(SETTINGS[i][1]));
					panel.add(fields[i]);
				}
				int answer = JOptionPane.showConfirmDialog(null, panel, "Options", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE);
				if (answer != JOptionPane.OK_OPTION)
					return;
				String[] values = new String[fields.length];
				for (int i = 0; i < fields.length; i++)
					values[i] = fields[i].getText().trim();
				try {
					// save runs first, so the file is written before the RTSM URL is parsed. Any
					// exception from either step ends in the error dialog.
					save(values);
					if (topology != null)
						topology.setRtsmURI(getRtsmFactoryURI());
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Settings not saved", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}
}

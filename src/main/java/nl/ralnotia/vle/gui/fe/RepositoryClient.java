package nl.ralnotia.vle.gui.fe;

import java.util.Vector;

import nl.ralnotia.vle.wfd.ModuleI;

/**
 * Source of module descriptions for the GUI.
 */
public interface RepositoryClient {
	//returns an empty vector when no modules are read;
	Vector<ModuleI> getAllModule();
}

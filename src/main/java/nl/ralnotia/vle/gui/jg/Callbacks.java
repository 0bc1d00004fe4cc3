/*
 * Callbacks the graph code uses to open a composite module's topology editor and to check whether
 * a module is in the repository.
 */
package nl.ralnotia.vle.gui.jg;

import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;

public interface Callbacks {
	void createNewTopologyEditorForCompositeModule(CompositeModuleI cmoduleI);
	boolean checkModuleInRepository( ModuleI module );
}

/*
 * Limits a file chooser to directories, so they can be browsed, and to files whose names end in
 * ".xml". The match is case-sensitive.
 */
package nl.ralnotia.vle.gui.fe;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and workflow files (.xml).
 */
public class VLEFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().endsWith(".xml");
	}

	public String getDescription() {
		return "Workflows (*.xml)";
	}
}

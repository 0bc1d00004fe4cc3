package nl.ralnotia.vle.gui.fe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterI;

/**
 * Parses .mdf key=value files into atomic modules. Parsing state is kept in fields, so one
 * instance must not read two files at the same time.
 */
public class ReadModuleDescFile {
	Vector<ModuleI> modules = new Vector<ModuleI>();
	AtomicModuleI curModule = null;
	InputPortI curInPort = null;
	OutputPortI curOutPort = null;
	ParameterI curParam = null;

	// reads all mdf files in the modules directory. It is assumed that the
	// directory contains only directories.
	// returns null when the directory cannot be listed, an empty vector when
	// no modules are read;
	public Vector<ModuleI> readAllModules(String directory) {
		String[] list = new File(directory).list();
		if (list == null) {
			return null;
		}
		for (String modName : list) {
			readMDF(directory + "/" + modName + "/" + modName + ".mdf");
		}

		return modules;

	}

	//return true when this file is a module directory
	boolean isModuleDirectory(File f) {
		// listFiles returns null for a non-directory, so f must be a directory.
		File[] list = f.listFiles();
		for (File ff : list) {
			if (ff.getName().equals("main.sh")
					|| ff.getName().equals("dependencies")
					|| ff.getName().equals("profile.sh"))
				return true;
		}
		return false;
	}

	// Just like the readAllModules, this method assumes that the rootDir
	// contains category and/or module directories
	// U M L U M
	// \ | / \ |
	// \ | / \ |
	// \ | / U M
	// C1 C2 U
	// \ | /
	// \ | /
	// \|/
	// RootDir
	// return The root tree node
	public DefaultMutableTreeNode readModuleTree(File rootDir,
			DefaultMutableTreeNode current) {

		File[] list = rootDir.listFiles();
		// Recurses into every directory that is not a module directory as a category; plain files
		// under rootDir are no module and no category.
		for (File f : list) {
			if (!f.isDirectory())
				continue;
			if (isModuleDirectory(f)) {
				// the .mdf file lies inside the module directory
				ModuleI m = readMDF(f.getAbsolutePath() + "/" + f.getName() + ".mdf");
				// could be null when no mdf file is found, we can neglect this for now
				current.add(new DefaultMutableTreeNode(m));
				
			} else {
				// This should be a category because it is not a module
				DefaultMutableTreeNode newCategory = new DefaultMutableTreeNode(
						f.getName());
				current.add(newCategory);
				readModuleTree(f, newCategory);
			}
		}
		return current;

	}

	// Read a .mdf file, the filename as a parameter.
	// returns the module, or null when the file cannot be read
	public AtomicModuleI readMDF(String file) {
		String line = "";
		// Every module read is also appended to modules, including modules read through
		// readModuleTree.
		curModule = ConstantsAndUtils.getXmlFactory().createAtomicModule();

		try (FileReader reader = new FileReader(file);
				BufferedReader in = new BufferedReader(reader)) {
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#"))
					continue;
				int equalIndex = line.indexOf('=');

				// A key without '=' becomes key=none. For "a=", the value is the empty string.
				if (equalIndex < 0 || line.length() < equalIndex + 1) {
					// lines without a value are treated as having value "none"
					line += "=none";
					equalIndex = line.indexOf('=');
				}
				String attribute = line.substring(0, equalIndex);
				String value = line.substring(equalIndex + 1);
				updateModuleDescription(attribute, value);
			}
		} catch (IOException e) {
			return null;
		}
		modules.add(curModule);
		return curModule;
	}

	private void updateModuleDescription(String attribute, String value) {
		if (attribute.equals("module_name"))
			curModule.setName(value);
		else if (attribute.equals("module_classification"))
			curModule.setClassification(value);
		else if (attribute.equals("execution_host"))
			curModule.setHost(value);
		else if (attribute.equals("port_name")) {
			// Each port starts as an input port. A following port_direction=out replaces it with
			// an output port of the same name, so port_name must come before port_direction, which
			// must come before dataType.
			curInPort = ConstantsAndUtils.getXmlFactory().createInputPort();
			curInPort.setName(value);
		} else if (attribute.equals("port_direction")) {
			if (value.equals("out")) {
				String curName = curInPort.getName();
				curOutPort = ConstantsAndUtils.getXmlFactory().createOutputPort();
				curOutPort.setName(curName);
				curInPort = null;
			} else
				curOutPort = null;
		} else if (attribute.equals("dataType")) {
			// A port is added to the module only when its dataType line is read.
			if (curInPort == null) {
				curOutPort.setType(value);
				curModule.getOutputPorts().add(curOutPort);
			} else {
				curInPort.setType(value);
				curModule.getInputPorts().add(curInPort);
			}
		} else if (attribute.equals("parameter_name")) {
			// parameter_type and parameter_default_value apply to the most recent parameter_name
			// line, so parameter_name must come first.
			curParam = ConstantsAndUtils.getXmlFactory().createParameter();
			curModule.getParameters().add(curParam);
			curParam.setName(value);
		} else if (attribute.equals("parameter_type")) {
			curParam.setType(value);
		} else if (attribute.equals("parameter_default_value")) {
			curParam.setValue(value);
		}
	}

	public static void main(String[] ar) {
		ReadModuleDescFile r = new ReadModuleDescFile();
		r.readAllModules("/home/user/modules");
	}
}

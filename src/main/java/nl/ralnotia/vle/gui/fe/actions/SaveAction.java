/*
 * Saves the current workflow as an XML document written with java.beans.XMLEncoder.
 * actionPerformed opens a file chooser that starts at the current file's path, or at the
 * configured MDF path when no file is set yet. It then makes sure the name ends in ".xml" and
 * calls save. Only when save succeeds does it record the path, log the save, retitle the window
 * and set Topology_Saved, which RunAction checks before submitting. save takes the graph pane and
 * its listeners out while encoding and puts them back in its finally block.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.VLEFileFilter;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.rt.RMClientImpl;

/**
 * Default Save action builder.
 */
public class SaveAction extends VLEAbstractAction
{
	private static final String	ACTION_COMMAND_KEY_SAVE	= "save-command";
	private static final String	NAME_SAVE								= "Save...";
	private static final String	SMALL_ICON_SAVE					= "general/Save16.gif";
	private static final String	LARGE_ICON_SAVE					= "general/Save24.gif";

	private static final String	SHORT_DESCRIPTION_SAVE	= "Save current workflow";
	private static final String	LONG_DESCRIPTION_SAVE		= "Save current workflow";

	private static final int		MNEMONIC_KEY_SAVE				= KeyEvent.VK_S;

	private Main main = null;
	private String lastSavePath=null;

	public SaveAction(Main main)
	{
	  super();
		putValue(NAME, NAME_SAVE);
		putValue(SMALL_ICON, getIcon(SMALL_ICON_SAVE));
		putValue(LARGE_ICON, getIcon(LARGE_ICON_SAVE));
		putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_SAVE);
		putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_SAVE);
		putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_SAVE));
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_SAVE);
		this.main = main;
	}

	/**
	 * Asks for a file name and saves the current workflow to it.
	 */
	public void actionPerformed(ActionEvent evt) {
    
    main.consoleTextArea.append("\n\nSaving file ");
		JFileChooser fileChooser = null;
		// An empty current path means the workflow has no file yet.
		if(main.getCurrentFilePath().length()!=0)
			fileChooser= new JFileChooser(main.getCurrentFilePath());
		else fileChooser = new JFileChooser(Configuration.getInstance().getPathToMDF());
		fileChooser.addChoosableFileFilter(new VLEFileFilter());
		int result = fileChooser.showSaveDialog(null);

		if (result == JFileChooser.APPROVE_OPTION) {
			String fileName = fileChooser.getSelectedFile().getAbsolutePath();
			// For example, "flow" becomes "flow.xml". Because endsWith is case-sensitive,
			// "flow.XML" becomes "flow.XML.xml".
			if (!fileName.endsWith(".xml"))
				fileName += ".xml";
			// The path, console message, title and Topology_Saved are updated only when save
			// succeeds; save reports its errors in a dialog and returns false.
			if (!save(fileName))
				return;
			main.setCurrentFilePath(fileName);
      main.consoleTextArea.append("\nFile "+fileName+" saved.");
			main.setTitle("VL-e WM: " + fileName+"[Saved]");
      main.Topology_Saved=true;
		}
	}

	/**
	 * Writes only the first non-null of the rmClient, the composite module and the topology. If
	 * all three are null, the document holds no object. Returns false when writing failed, after
	 * an error dialog.
	 */
	public boolean save(String fileName)
	{
		// Taken before the pane is removed, so the finally block can put the pane back into the
		// same container.
		Container parent = main.mainGraphPane.getParent();
		
		BufferedOutputStream ostream = null;
		try {
			// Listeners are reinstalled in the finally block whether or not writing succeeded.
			main.mainGraphPane.removeListeners();
			ostream = 
				new BufferedOutputStream(new FileOutputStream(fileName));
			//Hide GraphPane
			parent.remove(main.mainGraphPane);
			// The XML factory, the graph pane and RMClientImpl each set up this encoder before any
			// object is written.
			XMLEncoder encoder = new XMLEncoder(ostream);
			ConstantsAndUtils.getXmlFactory().configureXMLEncoder(encoder);
			main.mainGraphPane.configureEncoder(encoder);
			RMClientImpl.configureEncoder(encoder);
			if (main.rmClient != null) {
				encoder.writeObject(main.rmClient);
			} else if (main.mainGraphPane.getCompositeModule() != null) {
			  encoder.writeObject(main.mainGraphPane.getCompositeModule());
			} else if (main.mainGraphPane.getTopology() != null) {
				encoder.writeObject(main.mainGraphPane.getTopology());
			}
			// Closing the encoder flushes and closes the file stream; a failure before this point
			// lands in the catch.
			encoder.close();
			return true;
		} catch (Exception e) {
		  // The stream is closed quietly so the file handle is released, and the exception's
		  // message goes to a dialog owned by the main window.
		  if (ostream != null)
		    try { ostream.close(); } catch (IOException ignored) {}
		  JOptionPane.showMessageDialog(
		    main, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		  return false;
		}
		
		finally {
		  // A viewport takes the pane back as its view through setView; any other container gets
		  // it added as a child.
		  if(parent instanceof JViewport) {
		  	JViewport viewPort = (JViewport) parent;
			viewPort.setView(main.mainGraphPane);
		  } else {
		    parent.add(main.mainGraphPane);
	      }
		  main.mainGraphPane.installListeners();
		}
	}
}//save Action

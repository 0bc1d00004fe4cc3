/*
 * Opens a workflow file chosen by the user and installs its content in Main. The chooser starts at
 * the current file path, or at Configuration's getPathToMDF when that path is empty. load decodes
 * one object from the file and dispatches on its type. An RMClientI replaces main.rmClient and
 * supplies the topology. A TopologyI or CompositeModuleI first has its repository and runtime URIs
 * overwritten from Configuration, then is shown in the pane. Only a successful load updates the
 * current path and the saved flag.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.VLEFileFilter;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

public class LoadAction extends VLEAbstractAction {

  private static final String ACTION_COMMAND_KEY_LOAD    = "LOAD-command";
  private static final String NAME_LOAD                  = "Load...";
  private static final String SMALL_ICON_LOAD             = "general/Open16.gif";
  private static final String LARGE_ICON_LOAD             = "general/Open24.gif";
  private static final String SHORT_DESCRIPTION_LOAD      = "Load workflow";
  private static final String LONG_DESCRIPTION_LOAD       = "Load workflow";
  private static final int    MNEMONIC_KEY_LOAD          = KeyEvent.VK_L;

  private Main main = null;

  public LoadAction(Main main) {
    putValue(Action.NAME, NAME_LOAD);
    putValue(Action.SMALL_ICON, getIcon(SMALL_ICON_LOAD));
    putValue("LargeIcon", getIcon(LARGE_ICON_LOAD));
    putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LOAD);
    putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LOAD);
    putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LOAD));
    putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LOAD);
    this.main = main;
  }

  @Override
public void actionPerformed(ActionEvent evt) {
    JFileChooser fileChooser;
    // Logged before the chooser opens, so the message appears even if the user cancels.
    main.consoleTextArea.append("\n\nOpening file ");
    if (main.getCurrentFilePath().length() != 0) {
      fileChooser = new JFileChooser(main.getCurrentFilePath());
    } else {
      fileChooser = new JFileChooser(Configuration.getInstance().getPathToMDF());
    }

    fileChooser.addChoosableFileFilter( new VLEFileFilter());
    int result = fileChooser.showOpenDialog(null);
    // && short-circuits: load runs only for an approved file, and the path is remembered only when
    // load returns true.
    if ( result == JFileChooser.APPROVE_OPTION && load(fileChooser.getSelectedFile().getAbsolutePath())) {
      main.setCurrentFilePath(fileChooser.getSelectedFile().getAbsolutePath());
      // The pane now holds exactly what the file contains, so the workflow counts as saved.
      main.Topology_Saved = true;
    }
  }

  /**
   * @return false if the file could not be read; an error dialog has told so
   */
  private boolean load(String fileName) {
    XMLDecoder decoder;
    try {
      // The decoder comes from the ConstantsAndUtils factory, and only the first object in the
      // file is read.
      decoder = ConstantsAndUtils.getXmlFactory().createXMLDecoder(new FileInputStream(fileName));
      Object o = decoder.readObject();
      // An object of none of the three types is left alone, yet load still returns true, so the
      // chosen path is still remembered.
      if(o instanceof RMClientI) {
        // This branch keeps the URIs stored in the file; only the other two branches replace them
        // with configured defaults.
        main.rmClient=(RMClientI)o;
        main.mainGraphPane.setTopology(main.rmClient.getTopology());
      } else if (o instanceof TopologyI) {

        setDefaultURIs((TopologyI)o);
        main.mainGraphPane.setTopology((TopologyI)o);
      } else if (o instanceof CompositeModuleI) {
        setDefaultURIs(((CompositeModuleI)o).getTopology());
        main.mainGraphPane.setCompositeModule((CompositeModuleI)o);
      }
    } catch ( FileNotFoundException e ) {

      e.printStackTrace();
      // Shows the exception message in an error dialog owned by main and returns false, leaving
      // the current path unchanged.
      JOptionPane.showMessageDialog(main, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    } catch (Exception e) {

      e.printStackTrace();
      // Catches every other failure during decoding or installing, with the same dialog and result
      // as above.
      JOptionPane.showMessageDialog(main, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Copy repository and rts factory URIs from config file (overwriting current settings)
   */
  private void setDefaultURIs(TopologyI topology) {
    // Values come from Configuration each time, so a changed configuration applies at the next
    // load.
    topology.setRepositoryURI(Configuration.getInstance().getRepURI());
    topology.setRtsmURI(Configuration.getInstance().getRtsmFactoryURI());
    // Recurses into each composite module's inner topology, so nested workflows at any depth get
    // the same URIs. Example: a topology holding one composite whose topology holds another
    // composite leads to three calls, one per level.
    for (final ModuleI m : topology.getModules()) {
      if (m instanceof CompositeModuleI) {
        setDefaultURIs(((CompositeModuleI)m).getTopology());
      }
    }
  }
}

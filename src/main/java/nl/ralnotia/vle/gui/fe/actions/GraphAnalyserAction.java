/*
 * Checks the workflow in the main graph pane for cycles. It reads the topology when triggered,
 * then, on the event thread, hands it to the shared GraphAnalyser.frame. It reports the checkCycle
 * result in either a warning or an information dialog. An empty topology produces no dialog at
 * all.
 */
package nl.ralnotia.vle.gui.fe.actions;

import graphanalyser.GraphAnalyser;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.wfd.TopologyI;

/**
 *
 *	Has calls to graph analyser
 */
public class GraphAnalyserAction extends VLEAbstractAction{

  	private static final String ACTION_COMMAND_KEY_LAYOUT  = "Check cycles";
  	private static final String NAME_LAYOUT  =               "Graph";
  	private static final String SMALL_ICON_LAYOUT  =         "/nl/ralnotia/vle/gui/fe/res/integrity.png";
  	private static final String LARGE_ICON_LAYOUT =          "/nl/ralnotia/vle/gui/fe/res/integrity.png";
  	private static final String SHORT_DESCRIPTION_LAYOUT  =  "check for loops";
  	private static final String LONG_DESCRIPTION_LAYOUT  =   "look for loops in the workflow";
  	private static final int    MNEMONIC_KEY_LAYOUT  =       KeyEvent.VK_G;

  	/**
  	 * Loaded straight from an absolute classpath path with getResource, not through getIcon like
  	 * the relative names in other actions.
  	 */
  	private ImageIcon integrityIcon =
      		new ImageIcon(this.getClass().getResource(SMALL_ICON_LAYOUT));

  	private Main main = null;

  	public GraphAnalyserAction(Main main) {
    		putValue(Action.NAME, NAME_LAYOUT);
    		putValue(Action.SMALL_ICON, integrityIcon);
    		putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION_LAYOUT);
    		putValue(Action.LONG_DESCRIPTION, LONG_DESCRIPTION_LAYOUT);
    		putValue(Action.MNEMONIC_KEY, new Integer(MNEMONIC_KEY_LAYOUT));
    		putValue(Action.ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_LAYOUT);
    		this.main = main;
  	}

  	@Override
  	public void actionPerformed(ActionEvent evt) {
    			
		// Read at click time; final so the Runnable below can capture it.
		final TopologyI topology = main.mainGraphPane.getTopology();
		
		// Deferred with invokeLater, so the analysis and its dialog run after the current event
		// has finished.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// With no modules there is nothing to analyse, and the user sees no message.
				if(topology.getModules().size() > 0)
				{
				    // GraphAnalyser.frame is a static shared object, so each check replaces the
				    // graph it held before.
				    GraphAnalyser.frame.setGraph(topology);
				    		
				    // true means a cycle was found, which is shown with the error icon as a
				    // warning.
				    if(GraphAnalyser.frame.checkCycle())
				    {
				    	JOptionPane.showMessageDialog(null, 
									   "the composed workflow contains a cycle \n"
								   	       + "workflows with loops may lead to deadlock at runtime",
									   "Warning",JOptionPane.ERROR_MESSAGE);
				    }
				    else
				    {
				    	JOptionPane.showMessageDialog(null, 
									   "The composed workflow does not contain a cycle ",
									   "Information",JOptionPane.INFORMATION_MESSAGE);
				    }
				}
			}
		});
  	}
}

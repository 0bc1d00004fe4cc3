/*
 * Shows the configuration options by passing the event on to the Action that Configuration
 * supplies for the current topology.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.Main;

/**
 * The action opening the VLE configuration options
 */
public class OptionAction extends VLEAbstractAction {

  private Main main;

  public OptionAction(Main main) {
    this.main=main;
    putValue(Action.NAME, "Options");
    putValue(Action.SHORT_DESCRIPTION, "Configure VLE");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
  }

  @Override
public void actionPerformed(ActionEvent evt)  {
    // The action is fetched on each click with the pane's current topology, and the original event
    // is passed through unchanged.
    Configuration.getInstance().getAction(main.mainGraphPane.getTopology()).actionPerformed(evt);
  }

}

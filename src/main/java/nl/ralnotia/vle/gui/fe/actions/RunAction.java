/*
 * Submits the workflow drawn in the main window for execution and hands the result to monitoring.
 * The constructor fills in the Swing action's name, icons, tooltip texts, mnemonic and command
 * key. setRun picks the small icon: the gear icon while main holds a monitor execution, otherwise
 * the play icon. actionPerformed offers to save an unsaved workflow and rejects an empty topology.
 * It then either builds a resource manager client from the topology and the delegated proxy EPR,
 * or reuses main.rmClient, and in both cases passes the client to MonitorFarmedTops. That method
 * opens a chooser frame when the client farmed more than one topology, and otherwise monitors the
 * first.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.gui.fe.MonitorFarming;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.rt.RMClientImpl;
import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.encoding.ObjectSerializer;

/**
 * Default Run action builder.
 */
public class RunAction extends VLEAbstractAction 
{
private static final String	ACTION_COMMAND_KEY_Run	= "Run-command";
  private static final String NAME_Run="Run...";
  private static final String SMALL_ICON_Run="media/Play16.gif";
  private static final String LARGE_ICON_Run="Play24.gif";
  private static final String SHORT_DESCRIPTION_Run="Execute workflow";
  private static final String LONG_DESCRIPTION_Run="Execute workflow";
  private static final int MNEMONIC_KEY_Run=KeyEvent.VK_R;
  private final Main main;
  /**
   * Loaded from the classpath when the action is built; setRun shows it as the small icon while an
   * execution is being monitored.
   */
  private ImageIcon gear = new ImageIcon(getClass().getResource("/nl/ralnotia/vle/gui/fe/res/fanon.gif"));
   
  /**
   * Package-private and not assigned anywhere in this class, so getEPRS returns whatever another
   * class in the package stored here, or null.
   */
  EndpointReferenceType[] eprs;
  String [] desc;//connection between user description of the topologies submitted to monitor and the topologies !
 
 
	public RunAction(Main main)
	{
		
		putValue(NAME,NAME_Run);
		putValue(LARGE_ICON,getIcon(LARGE_ICON_Run));
  	putValue(SHORT_DESCRIPTION,SHORT_DESCRIPTION_Run);
  	putValue(LONG_DESCRIPTION,LONG_DESCRIPTION_Run);
  	putValue(MNEMONIC_KEY,new Integer(MNEMONIC_KEY_Run));
  	putValue(ACTION_COMMAND_KEY,ACTION_COMMAND_KEY_Run);
  	this.main=main;
    // The icon matches whether a monitor execution already exists when the action is created.
    setRun(main.getMonitorExecution() != null);
	}
  
  public void setRun(boolean on) {
    if(on) {
      putValue(SMALL_ICON,gear);     
    } else {
      putValue(SMALL_ICON,getIcon(SMALL_ICON_Run));     
    }    
  }
	/**
	 * Submits the current topology for execution and starts monitoring it.
	 */
	public void actionPerformed(ActionEvent evt) {
    
    // If the user answers yes, the save action runs synchronously with a synthetic event. Any
    // other answer, including closing the dialog, skips saving, and submission still goes on.
    if(!main.Topology_Saved){
      int n = JOptionPane.showConfirmDialog(
        null,
        "The current workflow is not yet stored,\n do you want to save it?\nPlease save the workflow first to create a template.",
        "SAVE",
        JOptionPane.YES_NO_OPTION);
     
      if(n==JOptionPane.YES_OPTION)
      main.saveAction.actionPerformed(
      new ActionEvent(this,0,"")
      );
    }
    
    main.consoleTextArea.append("\n\nSubmitting Topology");
    
   
    TopologyI topology = main.mainGraphPane.getTopology();
    // A null topology or one with zero modules stops here with a message. The action is re-enabled
    // so the user can try again.
    if(topology==null||topology.getModules().size()==0)
    {
      JOptionPane.showMessageDialog(null, "No modules in topology", "Submission Failed", JOptionPane.INFORMATION_MESSAGE);
      setEnabled(true);
      return;
    }
    
		// With no client yet, a fresh submission is needed, and that requires delegated proxy
		// credentials.
		if(main.rmClient==null){		  
			
			if(main.getProxyEPR()==null){			  	
		  	JOptionPane.showMessageDialog(null, "Delegated Credentials are not set, delegate you proxy credentials first", "Submission Failed", JOptionPane.ERROR_MESSAGE);
		  	setEnabled(true);
		  	setRun(main.getMonitorExecution() != null);
		  	return;
		  }
			// Client creation and monitoring run in a later task on the event dispatch thread,
			// after actionPerformed has returned. The anonymous class can capture topology because
			// the variable is never reassigned.
			SwingUtilities.invokeLater(
        new Runnable(){
  			  public void run(){  
            try {     			
    				  // Stored on main so the next Run takes the else branch and reuses it, and
    				  // SaveAction writes this client. StopAction sets it back to null.
    				  main.rmClient=RMClientImpl.getRmClientByTopologySubmission(topology,main.getProxyEPR());
                MonitorFarmedTops(main.rmClient); //monitor this topology and maybe others
              } catch (Exception ex) {
                // The failure is reported from another queued task, which also resets the icon to
                // match the current monitor state.
                SwingUtilities.invokeLater(new Runnable(){
  			        public void run(){
                    ex.printStackTrace();
				            JOptionPane.showMessageDialog(null, "Could not instantiate topology", "Submission Failed", JOptionPane.INFORMATION_MESSAGE);					            
					          setRun(main.getMonitorExecution() != null);		
                  }
                });
              }				  				     
  			  }
      });//SwingUtilities.invokeLater 
   }
   else
	 	MonitorFarmedTops(main.rmClient); //monitor this topology and maybe others
  }//actionPerformed
  public EndpointReferenceType[] getEPRS() {
    return eprs;
  }//getEPRS
  public String [] getDescription(){
    return desc;//user desc
  
  }
  /**
   * Writes the topology's XML object to standard output behind an XML declaration. The element
   * name is the object's simple class name in the topology namespace, and any exception is
   * printed.
   */
  private void printXML(TopologyI topology) {
    PrintWriter writer = new PrintWriter(System.out);  
    try {
      Object xml = topology.getXMLObject();
      QName qname = 
        new QName("http://vle.ralnotia.nl/topology", xml.getClass().getSimpleName());
     
      writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      ObjectSerializer.serialize(writer, xml, qname);
      writer.flush();      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }//printxml
 
    public void  MonitorFarmedTops(RMClientI rmClient){
  
    MonitorFarming mF = 
      new MonitorFarming(rmClient, main);
    // For example, three farmed topologies open a 300 by 300 frame holding the MonitorFarming
    // panel, so the user can pick one. A single topology is monitored at index 0 straight away.
    if(rmClient.getFarmedTopologies().length>1){
      JFrame frame = new JFrame();
      frame.setPreferredSize(new Dimension(300,300));
      frame.setSize(300,300);
      frame.setEnabled(true);
      mF.setVisible(true);
      mF.setPreferredSize(new Dimension(300,300));
      
      frame.add(mF);
      frame.setVisible(true);
    }
    else
      mF.startMonitoringInstance(0);

  } 
}

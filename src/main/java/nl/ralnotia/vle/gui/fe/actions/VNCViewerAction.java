/*
 * Asks the runtime RTSM client to send the selected module's VNC output to the local viewer's host
 * address and port. The action starts disabled and never enables itself. setSelectedModule and
 * setRtsm supply the module and client, which are read when the background thread runs, not when
 * the action is triggered. actionPerformed queues a task on the event dispatch thread; that task
 * starts the worker thread, which makes the remote call and shows an error dialog on any
 * exception.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nl.ralnotia.vle.rt.RTSMClientI;
import nl.ralnotia.vle.wfd.ModuleI;

import org.gpl.vncviewer.VncViewer;

/**
 * Default VNC viewer action builder.
 */
public class VNCViewerAction extends VLEAbstractAction
{
	private static final String	ACTION_COMMAND_KEY_VIEW	= "Viewer-command";
	private static final String	NAME_VIEW								= "View...";
	private static final String	SMALL_ICON_VIEW					= "development/Host16.gif";
	private static final String	LARGE_ICON_VIEW					= "development/Host24.gif";

	private static final String	SHORT_DESCRIPTION_VIEW	= "Viewer";
	private static final String	LONG_DESCRIPTION_VIEW		= "VNC Viewer.";

	private static final int		MNEMONIC_KEY_VIEW				= KeyEvent.VK_V;
  
  
	/**
	 * Both fields are set through the setters and read by the worker thread; a null value here
	 * ends in the error dialog.
	 */
	private ModuleI module = null;
  private RTSMClientI rtsm = null;

	public VNCViewerAction() {
		super();
    // Disabled until some other code enables it.
    setEnabled(false);
		putValue(NAME, NAME_VIEW);
		putValue(SMALL_ICON, getIcon(SMALL_ICON_VIEW));
		putValue(LARGE_ICON, getIcon(LARGE_ICON_VIEW));
		putValue(SHORT_DESCRIPTION, SHORT_DESCRIPTION_VIEW);
		putValue(LONG_DESCRIPTION, LONG_DESCRIPTION_VIEW);
		putValue(MNEMONIC_KEY, new Integer(MNEMONIC_KEY_VIEW));		
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_VIEW);
		
	}

  public void setSelectedModule(ModuleI module, RTSMClientI rtsm) {
    this.module = module;
    this.rtsm = rtsm;    
  }
  
  /**
   * Leaves the current rtsm unchanged.
   */
  public void setSelectedModule(ModuleI module) {
    this.module = module;       
  }
 
   public void setRtsm(RTSMClientI rtsm) {
	   System.out.println("setting RTSM");
    this.rtsm=rtsm;
	}
 
	/*
	 * Asks the RTSM to connect the selected module's VNC output
	 * to the host and port of the local VNC viewer.
	 * */
    public void actionPerformed(ActionEvent evt) { 
        SwingUtilities.invokeLater(
        new Runnable(){
            public void run(){
                // The remote connect call runs on this thread, off the event dispatch thread, so
                // the UI keeps responding while it waits.
                Thread tc = new Thread(){
                public  void run(){
                 try{
                    if (rtsm==null)
                 	 System.out.println("VNC-VIEWER-ACTION RTSM null");
                     // Passes the module's instance ID with the static host address and port of
                     // the local VncViewer. A null rtsm still reaches this call, and the resulting
                     // exception goes to the catch.
                     rtsm.connectVnc(module.getInstanceID(), VncViewer.gethostAddress(), VncViewer.getPort());
                     
                     System.out.println("VNC-VIEWER-ACTION hostAdress= "+VncViewer.gethostAddress());
                     System.out.println("VNC-VIEWER-ACTION port= "+VncViewer.getPort());
                 }
                 catch(Exception e1){
                     // Any exception, including a null module or rtsm, produces this single
                     // message; the exception itself is not printed.
                     JOptionPane.showMessageDialog(null, "Failed to open VNC to view graphical result." , "VNC Failed", JOptionPane.ERROR_MESSAGE);
                 }
                }
            };
            tc.start();
          }
      });
    }
 
}

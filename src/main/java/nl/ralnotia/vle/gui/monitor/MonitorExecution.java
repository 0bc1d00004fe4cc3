/*
 * Drives monitoring of one submitted workflow through an RTSMClientI. The constructor opens a
 * MonitorView, fetches the current run status and each atomic module's status, stdout and stderr,
 * and subscribes a ServiceNotificationConsumer to those resource properties. Each pushed
 * notification arrives in notificationOccured and is routed into the view by ID and type. Button
 * presses in the view come back to actionPerformed as space-separated commands that either
 * re-fetch one property or start a VNC connection. Closing the view cancels the subscriptions, and
 * it exits the JVM when no front end was given.
 */
package nl.ralnotia.vle.gui.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.htopology.VLEAtomicModule;
import nl.ralnotia.vle.htopology.VLEConnection;
import nl.ralnotia.vle.htopology.VLEInputPort;
import nl.ralnotia.vle.htopology.VLEModule;
import nl.ralnotia.vle.htopology.VLEOutputPort;
import nl.ralnotia.vle.htopology.VLEParameter;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.rt.RTSMClientI;
import nl.ralnotia.vle.rt.RTSMClientImpl;
import nl.ralnotia.vle.rtsm.service.RTSMQNames;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.gpl.vncviewer.VncViewer;

public class MonitorExecution implements MonitoringEventListener, ActionListener
{
    final TopologyI mTopology;
    final RTSMClientI rtsmClient;
    /**
     * Null when started from the command line; CleanUp uses that to decide whether to exit.
     */
    final Main main;

    /**
     * Created in the constructor before any subscription; both subscribe methods check it.
     */
    ServiceNotificationConsumer mNotification=null;
    MonitorView mView;

    /**
     * Returns null instead of throwing when the client cannot be built or monitoring fails to
     * start, so callers must check the result.
     */
    public static MonitorExecution getMonitorExecutionByRtsmEpr(TopologyI aTopology, EndpointReferenceType rtsmEPR) {
	try {
	    return new MonitorExecution(RTSMClientImpl.getRtsmClientByRtsmEpr(aTopology, rtsmEPR), null);
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * Unlike the EPR variant, submission and startup failures propagate to the caller.
     */
    public static MonitorExecution getMonitorExecutionByTopologySubmission(TopologyI topology, EndpointReferenceType delegatedCredentialEpr) throws Exception {
	return new MonitorExecution(RTSMClientImpl.getRtsmClientByTopologySubmission(topology, delegatedCredentialEpr), null);
    }

    /**
     * @param rtsmClient the RTSM client handler, which provides the topology that will be monitored.
     * @param main the main front end, or null when started from the command line.
     * @throws java.lang.Exception
     */
    public MonitorExecution(RTSMClientI rtsmClient, Main main) throws Exception {
    	mTopology = rtsmClient.getTopology();
        this.rtsmClient = rtsmClient;
        this.main=main;
        //Creating MonitorView that will display the message coming from RTSM
        mView = new MonitorView (mTopology);
        // Registers on the view's buttons, which already exist because MonitorView builds its tabs
        // in its constructor.
        mView.addActionListener(this);
        mView.addWindowListener(new CleanUp());

        
        //Init the notification consumer.
        mNotification = new ServiceNotificationConsumer();
        //Add the event listener to this notification consumer.
        mNotification.addMonitoringEventListener(this);
              
        // The front end's VNC action is pointed at this run only when there is a front end.
        if (this.main != null) {
        	this.main.vncAction.setRtsm(rtsmClient);
        }
        //Show the monitoring view
        showMonitorView();
        //Subscribe the RTSM notification
        subscribeRtsmNotification();
        //Subscribe the notification.
        for (ModuleI m: mTopology.getModules()) {

            // Composite modules get no tab in MonitorView, so only the other modules are
            // subscribed; their IDs must match the view's keys for updates to land.
            if (!(m instanceof CompositeModuleI )) {
            	System.err.println("subscribeNotification for ID:"+m.getInstanceID());
            	subscribeNotification (m.getInstanceID(), RTSMQNames.RP_MODULE_STATUS);
                subscribeNotification (m.getInstanceID(), RTSMQNames.RP_STDOUT_LAST_STRING);
                subscribeNotification (m.getInstanceID(), RTSMQNames.RP_STDERR_LAST_STRING);
            }
        }
    }

    /**
     * Callback of MonitoringEventListener
     */
    public synchronized void notificationOccured(MonitoringEvent e) {
        // The event source holds the text, so its string form is the message, and the ID and type
        // pick the target text area. Synchronized so concurrent notifications are applied one at a
        // time.
        mView.updateView(e.getSource().toString(), e.getID(), e.getType());

    }

    /**
     * Callback of ActionListener (All buttons will use this callBack)
     */
    public void actionPerformed(ActionEvent e) {
        // Commands come from MonitorView as the instance ID followed by NOTIFY plus one of ERR,
        // OUT or STATUS, or by VNC; the ID must hold no space because the fields are split on
        // spaces.
        String[] eventString=e.getActionCommand().split(" ");

        String moduleID=eventString[0];
        String eType=eventString[1];

        if (eType.equals("NOTIFY")) {
            String rpString=eventString[2];
            // ERR and OUT map to the stderr and stdout properties; STATUS and any other word fall
            // through to module status.
            QName type= rpString.equals("ERR") ? RTSMQNames.RP_STDERR_LAST_STRING :
                rpString.equals("OUT") ? RTSMQNames.RP_STDOUT_LAST_STRING :
                RTSMQNames.RP_MODULE_STATUS;

            viewRP(moduleID, type );
        }
        else if (eType.equals("VNC")) {
            viewVnc(moduleID);
        }
    }

    /**
     * Fetches one property's current value and shows it as if it were a notification; the run-wide
     * RP_STATUS is read from the client itself, not from a module. A failure is printed and the
     * view is left unchanged, while an unrecognised type pushes an empty string.
     */
    void viewRP(String moduleID ,QName RP_TYPE) {
        String message="";

        try {
            if (RP_TYPE.equals(RTSMQNames.RP_STDERR_LAST_STRING)) {
                message=rtsmClient.getModuleRT(moduleID).getStdErr();
            }
            else if (RP_TYPE.equals(RTSMQNames.RP_STDOUT_LAST_STRING)) {
                message=rtsmClient.getModuleRT(moduleID).getStdOut();
            }
            else if (RP_TYPE.equals(RTSMQNames.RP_MODULE_STATUS)) {
                message=rtsmClient.getModuleRT(moduleID).getStatus();
            }
            else if (RP_TYPE.equals(RTSMQNames.RP_STATUS)) {
                message=rtsmClient.getStatus();
                System.err.println("********************** "+message);
            }

            mView.updateView(message, moduleID, RP_TYPE);
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    void subscribeNotification(String moduleID, QName RP_TYPE) {
        if (mNotification!=null) {
            try {
                // Shows the current value first so the tab is filled before the first change
                // notification arrives.
                viewRP(moduleID, RP_TYPE);
                mNotification.subscribeNotification(rtsmClient.getModuleRT(moduleID).getEpr(), moduleID, RP_TYPE);
                
            }
            catch (Exception e){
            	System.err.println("Subscribe notification failed : MonitorExecution");
                e.printStackTrace();
            }
        }
        else {
        	System.err.println("Notification not ready");
        }
    }

    void subscribeRtsmNotification() {
        if (mNotification!=null) {
            try {
                // MAIN routes to the view's Default tab rather than to a module tab.
                viewRP("MAIN", RTSMQNames.RP_STATUS);
                //Subscribe the RTSM notification
                mNotification.subscribeNotification(rtsmClient.getEpr(), "MAIN", RTSMQNames.RP_STATUS);
            }
            catch (Exception e){
                System.err.println("Subscribe RTSM notification failed : MonitorExecution");
                e.printStackTrace();
            }
        }
        else {
            System.err.println("Notification not ready");
        }
    }

    /**
     * Start the VNC Client and connect it to the VNC Server corresponding to the moduleID
     *
     * @param moduleID the ID Of module that want to be monitored
     *
     */
    public void viewVnc(final String moduleID) {
        // The remote call runs on its own thread so the button's event thread is not blocked; it
        // asks the runtime to connect the module to the local VNC viewer's host address and port.
        Thread t= new Thread() {
            public void run(){
                try {
                    rtsmClient.connectVnc(moduleID, VncViewer.gethostAddress(), VncViewer.getPort());
                } catch (RemoteException ex) {
                    Logger.getLogger(MonitorExecution.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };

        t.start();

    }

    protected void finalize() {
        System.err.println("MonitorExecution finalize");
    }

    class CleanUp extends WindowAdapter {

        /**
         * Cancels the consumer's subscriptions; when there is no front end, the JVM exits with
         * status 0.
         */
        public void windowClosing( WindowEvent e ) {
            mNotification.unsubscribeNotification();

            if (main==null) {
            	System.err.println("Started from CLMonitor. Exiting");
            	System.exit(0);
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Builds a two-module sample topology in memory: a reader with one string output port and
        // a writer with one string input port, each with a filename parameter and a fixed host.
        VLETopology testTopology= new VLETopology();
        VLEConnection[] connections= {new VLEConnection()};
        VLEParameter[] parameter1={new VLEParameter("filename", "string","/etc/passwd")};
        VLEParameter[] parameter2={new VLEParameter("filename", "string", "/home/exampleuser/.bashrc")};
        VLEInputPort[] inputPorts1= {};
        VLEOutputPort[] outputPorts1= {new VLEOutputPort()};
        outputPorts1[0].setName("fileoutstream");
        outputPorts1[0].setType("string");

        VLEInputPort[] inputPorts2= {new VLEInputPort()};
        VLEOutputPort[] outputPorts2= {};
        inputPorts2[0].setName("fileinput");
        inputPorts2[0].setType("string");


        VLEModule[] testModules= {new VLEAtomicModule(), new VLEAtomicModule()};

        testModules[0].setName("fileReader");
        ((VLEAtomicModule)testModules[0]).setHost("fs2.cluster.example/jobmanager-fork");

        testModules[1].setName("fileWriter");
        ((VLEAtomicModule)testModules[1]).setHost("fs2.cluster.example/jobmanager-fork");

        testModules[0].setInstanceID("module1324");
        testModules[1].setInstanceID("module2234");

        testModules[0].setVLEParameter(parameter1);
        testModules[1].setVLEParameter(parameter2);

        testModules[0].setVLEOutputPort(outputPorts1);
        testModules[0].setVLEInputPort(inputPorts1);

        testModules[1].setVLEOutputPort(outputPorts2);
        testModules[1].setVLEInputPort(inputPorts2);
    }

    public void showMonitorView() {
        mView.setVisible(true);
    }

    public RTSMClientI getRtsmClient() {
        return rtsmClient;
    }
}

/*
 * Command-line entry that monitors a topology already running. It decodes the file named by the
 * first argument with the project's XMLDecoder factory, expects an RMClientI, and hands it to
 * MonitorFarmedTops. With more than one farmed topology, a 300x300 frame shows a MonitorFarming
 * panel for choosing one; otherwise instance 0 is monitored at once. A missing argument prints
 * usage and returns, and an invalid file or an I/O failure exits with status -1.
 */
package nl.ralnotia.vle.gui.monitor;

import java.awt.Dimension;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import nl.ralnotia.vle.gui.fe.MonitorFarming;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.rt.RMClientI;

/**
 * This monitor provides command line interface for monitor started topology
 */

public class CLMonitor {
    public static void main(String[] args){
    	if (args.length==0) {
    		Usage();
    		return;
    	}

    	String topologyFile=args[0];

        System.err.println(topologyFile);

        try {
            XMLDecoder decoder = ConstantsAndUtils.getXmlFactory().createXMLDecoder(new FileInputStream(topologyFile));

            Object o=decoder.readObject();
            if (!(o instanceof RMClientI))  {
                // notRMClient exits the JVM, so the cast below is reached only for an RMClientI.
                notRMClient();
            }

            MonitorFarmedTops((RMClientI)o);
        }
        catch(IOException ex) {
            // Covers failure to open or read the topology file.
            Logger.getLogger(CLMonitor.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(-1);
        }
    }

    public static void MonitorFarmedTops(RMClientI rmClient) {
        MonitorFarming mF=new MonitorFarming(rmClient,null);

        if (rmClient.getFarmedTopologies().length>1) {
            JFrame frame = new JFrame();
            frame.setPreferredSize(new Dimension(300, 300));
            frame.setSize(300,300);
            frame.setEnabled(true);

            mF.setVisible(true);
            mF.setPreferredSize(new Dimension(300, 300));

            frame.add(mF);
            frame.setVisible(true);
        }
        else {
            // Taken for zero or one farmed topology; both start monitoring instance 0.
            mF.startMonitoringInstance(0);
        }

    }

    private static void Usage() {
    	System.out.println("Usage : ");
    	System.out.println("<main-program> <topology.xml> \n" );
    	System.out.println("Where : ");
    	System.out.println("<main-program>        :  Current script you had executed or ");
    	System.out.println("                         java nl.ralnotia.vle.gui.Bootstrap nl.ralnotia.vle.gui.monitor.CLMonitor (after correct CLASSPATH setup)");
    	System.out.println("<topology.xml>        :  WSVLAM topology xml, workflow description you wanted to monitor via command line");

    }

    private static void notRMClient() {
    	System.err.println("The file you specified is not valid");
    	System.exit(-1);
    }

}

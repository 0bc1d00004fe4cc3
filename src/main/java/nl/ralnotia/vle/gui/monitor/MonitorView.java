/*
 * Dialog that shows monitoring output for one topology. A Default tab collects run-wide messages,
 * and each non-composite module gets its own tab with stdout, stderr and status sub-tabs, each a
 * text area above a fetch button, plus a button for graphical output. moduleIdToTextArea ties each
 * instance ID to its three text areas, and updateView uses it to route a message by ID and
 * property type, appending it with a timestamp. The buttons only carry action commands; whoever
 * handles them registers through addActionListener after construction.
 */
package nl.ralnotia.vle.gui.monitor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.rtsm.service.RTSMQNames;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.impl.Axis.Main;

public class MonitorView extends JDialog
{
	DefaultTableModel model= new DefaultTableModel();
	JTable monitor= new JTable(model); 

	JPanel controlPanel= new JPanel();

	JTabbedPane mainTabPanel= new JTabbedPane();
	JTextArea area= new JTextArea();

	TopologyI topology;

	/**
	 * Holds every module button in creation order so addActionListener can reach all of them; only
	 * initializeTabs fills it.
	 */
	Vector<JButton> commandButtons= new Vector();

	/**
	 * Maps an instance ID to its text areas in the fixed order stdout, stderr, status; updateView
	 * indexes by that order.
	 */
	HashMap<String, JTextArea[]> moduleIdToTextArea= new HashMap();
	
	MonitorView(TopologyI aTopology)
	{
		// The dialog gets a fresh frame as owner, one that this code never shows.
		super(new JFrame());
		
		// Disposes rather than hides on close; MonitorExecution's window listener still receives
		// the closing event.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
            topology= aTopology;

            //Initialize the comon part of the view.
            this.setTitle("Monitor Execution");
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(mainTabPanel, BorderLayout.CENTER);

            //Add default tab.
            mainTabPanel.addTab("Default", new JScrollPane(area));

            //Create a tab for each non-composite module
            initializeTabs();

            this.setSize(600,400);
	}

	/**
	 * Composite modules are skipped, so only the other modules' IDs become keys in
	 * moduleIdToTextArea and get buttons.
	 */
	void initializeTabs() {
            // Create a panel for each module with following component.
            // 1. Tab (Stdout, Stderr, Status)
            // 2. Button
            for (ModuleI m: topology.getModules()) {
                if (m instanceof CompositeModuleI) {
                    //The action to do for the Composite Module, if any.
                }
                else {
                    JPanel modulePanel= new JPanel();

                        //1. put a tabbed pane in modulePanel
                        JTabbedPane moduleTab= new JTabbedPane();
                        
                            //TextArea and JPanel for standard Output View
                            //TextArea and JPanel for standard Error View
                            //TextArea and JPanel for Status View
                            JTextArea statusText= new JTextArea();
                            JTextArea errText= new JTextArea();
                            JTextArea outText= new JTextArea();

                            //Create Button
                            JButton errButton= new JButton("Get Standard Error");
                            JButton outButton= new JButton("Get Standard Output");
                            JButton statusButton= new JButton("Get Module Status");
                            JButton viewButton= new JButton("View Graphical Output");

                            //Set their action command
                            errButton.setActionCommand(m.getInstanceID()+" NOTIFY ERR");
                            // Each command is the instance ID, a space, then NOTIFY with ERR, OUT
                            // or STATUS, or just VNC; MonitorExecution splits these on spaces.
                            outButton.setActionCommand(m.getInstanceID()+" NOTIFY OUT");
                            statusButton.setActionCommand(m.getInstanceID()+" NOTIFY STATUS");
                            viewButton.setActionCommand(m.getInstanceID()+" VNC");
                            

                            //Add button to each JPanel

                            JPanel outPanel= new JPanel();
                            outPanel.setLayout(new BorderLayout());
                            outPanel.add(new JScrollPane(outText), BorderLayout.CENTER);
                            outPanel.add(outButton, BorderLayout.SOUTH);


                            JPanel errPanel= new JPanel();
                            errPanel.setLayout(new BorderLayout());
                            errPanel.add(new JScrollPane(errText), BorderLayout.CENTER);
                            errPanel.add(errButton, BorderLayout.SOUTH);


                            JPanel statusPanel= new JPanel();
                            statusPanel.setLayout(new BorderLayout());
                            statusPanel.add(new JScrollPane(statusText), BorderLayout.CENTER);
                            statusPanel.add(statusButton, BorderLayout.SOUTH);


                            
                        //Add the tab on the tab panel.
                            moduleTab.addTab("Std Out", outPanel);
                            moduleTab.addTab("Std Err", errPanel);
                            moduleTab.addTab("Module status", statusPanel);
                            modulePanel.setLayout(new BorderLayout());
                            modulePanel.add(moduleTab, BorderLayout.CENTER);
                            modulePanel.add(viewButton, BorderLayout.SOUTH);

                        //Add the Module Panel in the mainTabPanel
                        mainTabPanel.addTab(m.getName()+":"+m.getInstanceID(), modulePanel);

                        //Add the button in commandButtons List
                        commandButtons.add(outButton);commandButtons.add(errButton);
                        commandButtons.add(statusButton); commandButtons.add(viewButton);

                        // Order here must stay out, err, status to match the indexes used in
                        // updateView.
                        moduleIdToTextArea.put(m.getInstanceID(), new JTextArea[] {outText, errText, statusText});
                }
            }
	}


	/**
	 * Appends to the Default tab with an unpadded time, so 9:05:03 shows as [9:5:3].
	 */
	void updateView (String s)
	{
		Date current= new Date();
		area.append("\n["+current.getHours()+":"+current.getMinutes()+":"+current.getSeconds()+"]\n"+s);
	}
	void updateView(String s, String id, QName type)
	{
            // MAIN is the run-wide ID; any other ID must be a key of moduleIdToTextArea.
            if (id.equals("MAIN")) {
                updateView(s);
            }
            else {
                final JTextArea[] outErrStatusArea= moduleIdToTextArea.get(id);
                // Stdout goes to index 0, stderr to 1, and any other type, including module
                // status, to 2.
                final JTextArea updated= type.equals(RTSMQNames.RP_STDOUT_LAST_STRING) ? outErrStatusArea[0] :
                                        (type.equals(RTSMQNames.RP_STDERR_LAST_STRING) ? outErrStatusArea[1] :
                                        outErrStatusArea[2]);
                // Runs the append on the Swing event thread so the text components are changed
                // only there.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Date current= new Date();
                        updated.append("\n["+current.getHours()+":"+current.getMinutes()+":"+current.getSeconds()+"]\n"+s);
                        // Moves the caret to the end so the area scrolls to the newest entry.
                        updated.setCaretPosition(updated.getDocument().getLength());
                    }
                });
            }

            
	}

        /**
         * Adds the listener to every module button; there is no default handler, so without this
         * call the buttons do nothing.
         */
        void addActionListener(ActionListener l) {
            for (JButton b: commandButtons) {
                b.addActionListener(l);
            }
        }

        // TESTING
	public static void main(String[] args)
	{
            try {
                // Builds a sample topology through a helper and shows the dialog alone, with no
                // runtime behind the buttons.
                TopologyI top= Main.createTopology();
                MonitorView mv = new MonitorView(top);
                mv.setVisible(true);
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e){
                e.printStackTrace();
            }
            catch (ClassNotFoundException e){
                e.printStackTrace();
            }
	}
}

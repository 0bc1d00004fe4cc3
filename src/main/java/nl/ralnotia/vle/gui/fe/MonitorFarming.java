/*
 * Shows the workflows farmed by an RMClientI as a read-only table in a single "Farmed Jobs" tab,
 * and lets the user open a monitor for one of them. The constructor builds the tab, puts the
 * button in the south, then fills the table in the north from the client's topology descriptions.
 * Pressing the button takes the selected row and starts a thread. That thread builds a
 * MonitorExecution for the matching topology and RTSM endpoint and hands it to Main.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nl.ralnotia.vle.gui.monitor.MonitorExecution;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.rt.RTSMClientI;
import nl.ralnotia.vle.rt.RTSMClientImpl;
import nl.ralnotia.vle.wfd.TopologyI;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class MonitorFarming extends JTabbedPane implements ActionListener {
	/**
	 * Supplies three arrays read by the same index: farmed topologies, their descriptions and
	 * their RTSM endpoint references. Row i of the table stands for entry i of each.
	 */
	public RMClientI rm;
	
	
	//Panel :
	JPanel mainPanel = new JPanel();
	/**
	 * Receives each new MonitorExecution; when null, the monitor is built but not handed on.
	 */
	Main main;
	
	//parameter panel
	JPanel parameterPanel = new JPanel(); //parameterPanel on North
	JButton startMonitoring = new JButton("Start Monitoring");//startMonitoring on South
	DefaultTableModel model = new DefaultTableModel();
	JTable table = new JTable(model){
		//prevent from editing
		public boolean isCellEditable(int rowIndex, int vColIndex) {
		    return false;
		}
		
	    //Implement table cell tool tips.
	    public String getToolTipText(MouseEvent e) {
	        String tip = null;
	        Point p = e.getPoint();
	        int rowIndex = rowAtPoint(p);
	        int colIndex = columnAtPoint(p);
	        int realColumnIndex = convertColumnIndexToModel(colIndex);
	        tip = " "+ (String)getValueAt(rowIndex, colIndex)+" ";
	        return tip;
	    }
	};
	
	public MonitorFarming(RMClientI rm, Main main){
		this.rm=rm;
		this.main=main;
		// A null client is reported, but construction goes on and the table stays empty.
		if(rm==null){
			JOptionPane.showMessageDialog(null, "RMclient is null", "monitor action Failed", JOptionPane.ERROR_MESSAGE);	
		}
		this.setPreferredSize(new Dimension(300, 300));
		mainPanel.setLayout(new BorderLayout());
		initializeTab();
		initializeMonitoring();
		initializeParameter();
	}
	
	void initializeTab(){
			removeAll();
			setPreferredSize(new Dimension(100, 300));
			add("Farmed Jobs", mainPanel);
	}

	void initializeParameter(){
		JPanel topPart = new JPanel();
		topPart.setLayout(new BoxLayout(topPart,BoxLayout.X_AXIS));
		parameterPanel.setLayout(new BorderLayout());	
		
		
 		table.setRowSelectionAllowed(true); 
 		table.setRowHeight(25);
 		
 		//adding rows :
		if(rm==null){
			System.out.println("rm is null!");
		}
		else if(rm.getFarmedTopologies() == null){
			JOptionPane.showMessageDialog(null, "The list of worklfows to farm is null", "monitor action Failed", JOptionPane.ERROR_MESSAGE);
		}
		else{
			for(int i=0; i<rm.getFarmedTopologies().length; i++){
				Vector moduleInstanceID = new Vector();
				Vector parameterNames = new Vector();
				Vector parameterValues = new Vector();
				// A description is a run of id,name,value segments, each ended by a semicolon. For
				// example, "m1,n,3;m2,k,x;" gives (m1,n,3) and (m2,k,x); text after the last
				// semicolon is ignored.
				String str = rm.getFarmedTopologyDesc()[i];//getting the description 
				int currpos=0;
				while(true){
					int indexSeparator = str.indexOf(";",currpos);//get the index of ; separator betwen strings:
					if(indexSeparator == -1)
						break;
					String strTrip = str.substring(currpos,indexSeparator);
					// A segment needs two commas, otherwise substring gets index -1 and throws.
					// The value is everything after the second comma, so it may hold commas
					// itself.
					int indexCommaSep1 = strTrip.indexOf(",");
					//add the first coloumn:
					moduleInstanceID.add(strTrip.substring(0,indexCommaSep1));
					int indexCommaSep2 = strTrip.indexOf(",", indexCommaSep1+1);
					//add the second coloumn
					parameterNames.add(strTrip.substring(indexCommaSep1+1, indexCommaSep2));
					//add the last coloum
					parameterValues.add(strTrip.substring(indexCommaSep2+1));
					currpos = indexSeparator+1;
		
				}
				// Columns come only from the first description, e.g. "m1: n" and "m2: k".
				// DefaultTableModel pads or cuts each later row to that column count.
				if(i==0){
					//print the columns of the table
					for(int j=0; j< moduleInstanceID.size(); ++j){
						model.addColumn(moduleInstanceID.elementAt(j)+": "+parameterNames.elementAt(j));
					}
				}
				//add Rows:
				model.insertRow(model.getRowCount(), parameterValues);
				
			}
		}
		parameterPanel.add(new JScrollPane(table) ,BorderLayout.CENTER);	
				
		topPart.add(parameterPanel); 
		mainPanel.add(parameterPanel, BorderLayout.NORTH);	
	}

	void initializeMonitoring(){
			JPanel bottomPart = new JPanel();
			bottomPart.setLayout(new BoxLayout(bottomPart,BoxLayout.X_AXIS));
			
			startMonitoring.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					try{
						// The view row is used directly as the index into rm's arrays. This
						// matches because rows were inserted in array order and the table has no
						// sorter.
						int i = table.getSelectedRow();
						if(i<0){
							JOptionPane.showMessageDialog(null, "Selecte first the workflow you would like to monitor.",
									" ACTION Failed", JOptionPane.ERROR_MESSAGE);	
							
							return;
						}
						//starting a new copy of the monitor of the selected run. The running instances are not influenced:
						startMonitoringInstance(i);
							
					}catch(Exception ex){
						ex.printStackTrace();
						
					}
				}
			});
			
			bottomPart.add(startMonitoring);
			
			mainPanel.add(bottomPart,BorderLayout.SOUTH);	
	}
	
	/**
	 * The lookups and the MonitorExecution are built on a new thread, off the event thread; a
	 * failure shows a dialog from that thread.
	 */
	public void startMonitoringInstance(int indexInstance){
	      Thread tc = new Thread() {
	      	public void run() {
	      		try {
	    			TopologyI vletop = rm.getFarmedTopologies()[indexInstance];
	    			EndpointReferenceType epr = rm.getRTSMEPRs()[indexInstance];
	    			RTSMClientI rtsmClient = RTSMClientImpl.getRtsmClientByRtsmEpr(vletop, epr);
					MonitorExecution me = new MonitorExecution(rtsmClient, main);
	    			if (main != null) {
	    				main.setMonitorExecution(me);
	    			}
	    		} catch (Exception ex){
					JOptionPane.showMessageDialog(null, "Cannot monitor the selected workflow: " + ex.getMessage(),
							"monitor action Failed", JOptionPane.ERROR_MESSAGE);
				}
	      	}
	      };
	      tc.start();

	}
	
	/**
	 * Shows the pane alone in a frame with a null client and Main, so the error dialog appears and
	 * the table is empty.
	 */
	public static void main(String[] args){
		MonitorFarming mF = new MonitorFarming(null, null);
		JFrame frame = new JFrame();
		frame.setPreferredSize(new Dimension(300,300));
		frame.setSize(300, 300);
		frame.setEnabled(true);
		mF.setVisible(true);
		mF.setPreferredSize(new Dimension(300, 300));
		frame.add(mF);
		frame.setVisible(true);
	}

	public void setRun(boolean on) {
	
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	
	}
}

/*
 * Modal dialog that turns the graph panel's current topology into a composite module: it asks for
 * a name and classification and shows one mapping panel per module in that topology. The
 * constructor runs init, which builds and shows the dialog. Because the dialog is modal,
 * setVisible blocks until it is disposed. All module panels edit the same MapConversionAndTools,
 * created from the composite module. Generate copies the text fields into the module that object
 * returns and hands it to the graph panel, while Cancel or closing the window only disposes the
 * dialog.
 */
package nl.ralnotia.vle.gui.hierarchical;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;

public class MyTopologyView extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	/* Graph to process */
	MainGraphPanel jgPanel = null;

	/* The utility for input, output and parameter mapping */
	MapConversionAndTools mapTools = null;
	
	JPanel mainPanel = new JPanel();
	JPanel bottomPanel = new JPanel();
	JButton doneButton = new JButton("Generate");
	JButton cancelButton = new JButton("Cancel");
	JTextField txtName;
	JTextField txtClassification;
	
	/**
	 * Constructor. Initializes main variables
	 */
	public MyTopologyView(MainGraphPanel jgPanel) {
		// The fields are created before init, which fills them from the composite module.
		txtName = new JTextField("Name");
		txtClassification = new JTextField("classification");
		this.jgPanel = jgPanel;
		init();
	}
	
	private void init()
	{
		CompositeModuleI cm = jgPanel.getCompositeModule();
		if(cm==null){
			// Creates a composite module around the current topology when the panel has none yet;
			// Generate sets it on the panel.
			cm = ConstantsAndUtils.getXmlFactory().createCompositeModule();
			cm.setTopology(jgPanel.getTopology());
		}
		// With an empty topology the dialog is neither built nor shown, and mapTools stays null,
		// so Generate can never be reached.
		if(cm.getTopology().getModules().size()==0){
			JOptionPane.showMessageDialog(null,"No modules for hierarchical mapping","Can't do mapping",JOptionPane.ERROR_MESSAGE);
			return;
		}
		txtName.setText(cm.getName());
		// The name, the classification and the mapping tables are all editable only when the
		// panel's topology may be modified.
		txtName.setEditable(jgPanel.isTopologyModifable());
		txtClassification.setText(cm.getClassification());
		txtClassification.setEditable(jgPanel.isTopologyModifable());		
		// Created only after the empty check; every MyModMapper below shares this one instance.
		mapTools= new MapConversionAndTools(cm);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		for (ModuleI mi : cm.getTopology().getModules()) {
			MyModMapper moduleMapper = new MyModMapper(mi, mapTools, jgPanel.isTopologyModifable());
			mainPanel.add(moduleMapper);
		}
		mainPanel.setBorder(new EmptyBorder(20,10,10,10));
		
		bottomPanel.add(doneButton);
		bottomPanel.add(cancelButton);
		setLayout(new BorderLayout());
		add(getUpperPart(), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(mainPanel);
		add(sp);
		add(bottomPanel, BorderLayout.SOUTH);
		setTitle("Export topology as a composite module");
		doneButton.setIcon(new ImageIcon(getClass().getResource("/resources/crystal/button_ok.png")));
		doneButton.setToolTipText("Generates composite module's information ");
		doneButton.addActionListener(this);
		cancelButton.addActionListener(this);
		cancelButton.setIcon(new ImageIcon(getClass().getResource("/resources/crystal/cancel.png")));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		// pack sizes the dialog to the module panels, and setModal before it makes setVisible
		// block the constructor until dispose.
		pack();
		setVisible(true);
	}

	JPanel getUpperPart(){
		JPanel result = new JPanel();
		// Two rows of label and field pairs, for name and classification.
		result.setLayout(new GridLayout(2,2));
		result.add(new JLabel("Name"));
		result.add(txtName);
		result.add(new JLabel("Classification"));
		result.add(txtClassification);
		result.setBorder(new EmptyBorder(20,10,10,10));
		return result;
	}
	
	private void updateCompositeModule(){
		// Takes the composite module as mapTools returns it after the mapping edits, then
		// overwrites its name and classification with the field texts as they are when Generate is
		// clicked.
		CompositeModuleI res = mapTools.getCompositeModule();
		res.setName(txtName.getText());
		res.setClassification(txtClassification.getText());
		jgPanel.setCompositeModule(res);
	}

	public void actionPerformed(ActionEvent e) {
		// A JButton's action command defaults to its label, so these checks depend on the button
		// texts "Cancel" and "Generate"; renaming a button would stop its action from running.
		final String command = e.getActionCommand();
		if (command.equals("Cancel")) {
			// User's cancel leads to no changes in the model
			dispose();
		}
		if (command.equals("Generate")){
			// Build the composite module from the mapping information
			updateCompositeModule();
			dispose();			
		}
	}
}

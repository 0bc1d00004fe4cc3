/*
 * Modal dialog that turns a web service's WSDL into modules. Pressing Enter or Tab in the URL
 * field builds a WSDLParser, which is kept in a shared field. If the WSDL parses, the operation
 * combo box is filled from it. Choosing an operation shows its input and output parameters as
 * name/type rows in two tables. "Generate Modules" uses the same parser to write a module XML for
 * every operation, whichever one is selected. Because the dialog is modal, the constructor returns
 * only after it is closed.
 */
package nl.ralnotia.vle.webservice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.wsdl.Operation;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;

/**
 * Wizard to help create VLE modules based on WebService interfaces
 * 
 */
public class WSClientWizard extends JDialog
{
	/*
	 * WSDL Parser
	 */
	WSDLParser wsdlParser;

	/*
	 * Operation chooser and Web Service URI Field
	 */
	JComboBox operationComboGui;
	JTextField wsdlUriTextField;

	/**
	 * Its model is replaced each time an operation is selected; the same holds for the output
	 * table.
	 */
	JTable inputParameterList;

	JTable outputParameterList;

	JButton cancelButton;

	JButton generateButton;

	File configFile = null;

	public WSClientWizard(JFrame owner)
	{
		super(owner);
		wsdlUriTextField = new JTextField();
		operationComboGui = new JComboBox();
		inputParameterList = new JTable();
		outputParameterList = new JTable();

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(new JLabel(
				"Please enter WSDL URL in the following field :"));
		controlPanel.add(wsdlUriTextField);
		controlPanel.add(new JLabel("Available Operations"));
		controlPanel.add(operationComboGui);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(new JLabel("Input parameters"));
		mainPanel.add(new JScrollPane(inputParameterList));
		mainPanel.add(new JLabel("Output parameters"));
		mainPanel.add(new JScrollPane(outputParameterList));

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelActionListener());
		generateButton = new JButton("Generate Modules");
		generateButton.setToolTipText("Generate modules from all existing operations");
		generateButton.addActionListener(new GenerateActionListener());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controlPanel, BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(generateButton);
		bottomPanel.add(cancelButton);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		wsdlUriTextField.addKeyListener(new textFieldListener());
		operationComboGui.addActionListener(new operationComboListener());
		operationComboGui.setRenderer(new operationComboRenderer());

		setSize(400, 400);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// With modal set, setVisible(true) blocks until dispose() is called, so the constructor
		// returns only after the dialog is closed.
		setModal(true);
		ConstantsAndUtils.centerComponent(this);
		setTitle("Create Module from Web Service Operations");
		setVisible(true);
	}

	/**
	 * If WSDL URI entered in the wsdlUriTextField is valid, this function will
	 * load all available operation in the URI to be shown in
	 * operationComboGUI
	 */
	public void updateOperations()
	{
		// Called only after canBeParsed() succeeded, so wsdlParser is non-null here.
		List opList = wsdlParser.getOperationList();
		// The combo box holds the Operation objects themselves; operationComboRenderer turns each
		// one into its name for display.
		operationComboGui.setModel(new DefaultComboBoxModel(opList.toArray()));

	}

	/**
	 * if a valid operation is selected, this function will show input and
	 * output parameters in the input parameter and output parameter table
	 * respectively
	 * 
	 * @param op
	 */
	public void updateParameters(Operation op)
	{
		// These two headers match the rows, each a name/type vector, that the parser returns for
		// each parameter.
		Vector column = new Vector();
		column.add("Parameter name");
		column.add("Parameter type");
		inputParameterList.setModel(new DefaultTableModel(wsdlParser.getInputParameters(op.getName()), column));
		outputParameterList.setModel(new DefaultTableModel(wsdlParser.getOutputParameters(op.getName()),column));
	}

	/**
	 * Writing configuration (icon, script, mdf, etc) of VLE module
	 */
	public void generateConfigXML()
	{

		// Writes the full module (icon, main.sh, dependencies and .mdf) for the selected operation
		// only.
		Operation op = (Operation) operationComboGui.getSelectedItem();
		System.out.println("Config file " + op.getName() + ".xml");
		System.out.println("Writing config xml for operation " + op.getName());
		ConfigurationBuilder configXML = new ConfigurationBuilder(wsdlParser,op.getName());
		configXML.writeConfigurations();
	}
	
	/**
	 * batch generation of module xml for all operations
	 */
	public void generateAllConfigXML()
	{
		// wsdlParser is null until a URL parses and is reset to null after a failed parse; in
		// those cases the button does nothing.
		if (wsdlParser == null)
			return;

		List opList = wsdlParser.getOperationList();
		Iterator it = opList.iterator();
		while(it.hasNext())
		{
			Operation op = (Operation)(it.next());					
			ConfigurationBuilder configXML = new ConfigurationBuilder(wsdlParser,op.getName());
			// Each operation gets its own builder, so the directory and file state of one
			// operation does not carry over to the next.
			configXML.writeModuleXML();		
		}
	}

	/**
	 * Pop up file chooser dialog
	 */
	private File showFileChooser()
	{
		JFileChooser chooser = new JFileChooser();
		// The dialog's return value is not checked; the method returns whatever getSelectedFile()
		// reports.
		chooser.showSaveDialog(this);
		return chooser.getSelectedFile();

	}
	
/**
 * Bridging the operation combo box and table of parameters
 *
 */
	class operationComboListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Reacts to every selection change and refreshes both parameter tables.
			Operation op = (Operation)operationComboGui.getSelectedItem();
			updateParameters(op);			
		}
	}
/**
 * Bridging between wsdl text field and the operation combo box
 *
 */
	class textFieldListener implements KeyListener
	{

		public void keyPressed(KeyEvent e)
		{
			

			// Only these two keys trigger fetching and parsing the WSDL; ordinary typing does
			// nothing until one is pressed.
			if (e.getKeyCode() == KeyEvent.VK_ENTER
					|| e.getKeyCode() == KeyEvent.VK_TAB)
			{
				System.out.println("Enter");
				// set wsdl parser for this wsdl uri
				wsdlParser = new WSDLParser(wsdlUriTextField.getText());
				if (!wsdlParser.canBeParsed())
				{
					System.out.println("Failed to parse "
							+ wsdlUriTextField.getText());
					// Clearing both the parser and the combo box model keeps an earlier service's
					// operations from staying on screen, or being generated, after a bad URL.
					wsdlParser = null;
					operationComboGui.setModel(new DefaultComboBoxModel());
				}
				else
				{
					updateOperations();
				}
			}

		}

		public void keyReleased(KeyEvent e)
		{
		}

		public void keyTyped(KeyEvent e)
		{

		}
		
	}
	
	
	class operationComboRenderer extends JLabel implements ListCellRenderer
	{
		public operationComboRenderer()
		{
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{

			// With no value the label keeps the text from its previous use.
			if (value != null)
			{
				setText(((Operation) value).getName());
			}

			// The label must be opaque, as set in the constructor, for this background to be
			// painted.
			setBackground(isSelected ? Color.darkGray : Color.lightGray);
			return this;
		}
	}

	class CancelActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Disposing the dialog ends the modal wait in the constructor.
			WSClientWizard.this.dispose();
		}
	}

	class GenerateActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			WSClientWizard.this.generateAllConfigXML();
		}
	}

	/**
	 * to run as stand alone application
	 * @param args
	 */
	public static void main(String[] args)
	{

		new WSClientWizard(null);

	}
}

/*
 * Builds a tabbed Swing view of one workflow module and lets the user edit its parameters and
 * their task farming. Construction fills a Module tab with the name, host or RTSM factory URL and
 * instance ID, then adds Input, Output, Parameter and Description tabs only for the parts the
 * module has. In the Parameter tab, ParamValueEditor writes typed values straight into the
 * ParameterI objects. ParamFarmingEditor turns a farming-type choice into a call to
 * farmingPerformed, which gets a range from a modal dialog or a list from FarmingList and passes
 * it to addFarmingInfo. All farming state lives in the task-farming list of the topology taken
 * from the main graph pane; entries are matched to a parameter by module instance ID and parameter
 * name, and a table row index serves as the parameter index.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URI;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.util.SwingUtil;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.GetXMLFactory;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.PortI;
import nl.ralnotia.vle.wfd.RangeI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TaskFarmingListI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.globus.wsrf.encoding.ObjectSerializer;

/**
 * This class graphically renders the GUI for the {@link ModuleI}
 * modules of the VLE
 * 
 */
public class ModuleViewer extends JTabbedPane implements ActionListener {

	private static final long serialVersionUID = 1L;
	/** module that is handled by this viewer */
	ModuleI module;
	/** main panel displaying all module related information */
	JPanel mainPanel = new JPanel();
	/** panel displaying all parameters of the module */
	JPanel parameterPanel = new JPanel();
	/** panel displaying all input Ports of the module */
	JPanel inputPortPanel = new JPanel();
	/** panel displaying all output ports of the module */
	JPanel outputPortPanel = new JPanel();
	/** panel displaying the description of the module */
	JPanel descriptionPanel = new JPanel();
	/** the categoryTaxonomyURI of the module */
	String categoryTaxonomyURI = "NOT DEFINED";
	/** the categoryTaxonomyValue of the module */
	String categoryTaxonomyValue = "NOT DEFINED";
	/** The table cell renderer for the module tables */
	ModuleTableCellRenderer renderer;
	/**
	 * Editors for the Parameter table's Value and FarmingType columns; they stay null when the
	 * module has no parameters.
	 */
	ParamValueEditor paramEditor;
	ParamFarmingEditor paramFarEditor;
	/**
	 * a simple integer keeping track of the previously selected tab
	 */
	int previousTab = 0;
	/** reference to the main frame */
	Main main;
	/**
	 * Topology of the main graph pane, read once in initialize; farming lookups and changes all go
	 * through its task-farming list.
	 */
	TopologyI topology;

	/**
	 * Constructor for Module Viewer
	 * @param module the module to be displayed
	 * @param main reference to the main form
	 */
	public ModuleViewer(ModuleI module, Main main) {
		initialize(module, main);
	}
	
	public ModuleI getModule() {
		return module;
	}

	/**
	 * The order of these calls fixes the tab order: Module, Input, Output, Parameter, Description.
	 * The 300x300 preferred size is replaced at once by the 100x300 set in initializeTab.
	 */
	void initialize(ModuleI module, Main lmain) {
		this.main = lmain;
		this.module = module;
		topology = lmain.mainGraphPane.getTopology();
		this.setPreferredSize(new Dimension(300, 300));
		initializeTab();
		initializeMainPanel();

		initializeInputPort();

		initializeOutputPort();

		initializeParameter();

		initializeDescription();
	}

	/**
	 * reinitialize all the tabs
	 */
	void initializeTab() {
		// Removing all tabs first lets a second call start from an empty pane instead of adding
		// tabs a second time.
		this.removeAll();
		this.setPreferredSize(new Dimension(100, 300));
		this.add("Module", mainPanel);
	}

	/**
	 * initialize the main panel
	 */
	void initializeMainPanel() {
		// Two vertical boxes placed side by side: the left one holds read-only caption fields, and
		// the right one holds the matching value fields in the same order.
		JPanel topPart = new JPanel();
		topPart.setLayout(new BoxLayout(topPart, BoxLayout.X_AXIS));
		JPanel lblPane = new JPanel();
		lblPane.setLayout(new BoxLayout(lblPane, BoxLayout.Y_AXIS));
		JTextField lblName = new JTextField("Repository Name");
		lblName.setToolTipText("Repository Name");
		lblName.setEditable(false);
		// Captions are non-editable text fields with a fixed preferred size, so they line up row
		// by row with the value fields.
		lblName.setPreferredSize(new Dimension(130, 30)); 
		lblPane.add(lblName);

		JTextField lblHost = new JTextField("Host Name");
		lblHost.setToolTipText("Host Name");
		lblHost.setEditable(false);
		lblHost.setPreferredSize(new Dimension(130, 30)); 
		lblPane.add(lblHost);

		JTextField lblId = new JTextField("Instance ID");
		lblId.setToolTipText("Instance ID");
		lblId.setEditable(false);
		lblId.setPreferredSize(new Dimension(130, 30));
		lblPane.add(lblId);

		JPanel fldPane = new JPanel();
		fldPane.setLayout(new BoxLayout(fldPane, BoxLayout.Y_AXIS));
		JTextField name = new JTextField(module.getName());
		name.setEditable(false);
		fldPane.add(name);
		// hack: this instanceof check should be generalized
		if (module instanceof AtomicModuleI) {
			// The host field keeps JTextField's default editability, so the user can change it;
			// HostUpdateAdapter writes the text back to the module when focus leaves it.
			JTextField host = new JTextField(((AtomicModuleI) module).getHost());
			host.setToolTipText(host.getText()); 
			host.addFocusListener(new HostUpdateAdapter());
			fldPane.add(host);
			fldPane.setToolTipText(host.getText());
		} else {
			// Any module that is not atomic is cast to CompositeModuleI, so a module of any other
			// kind would fail here with a ClassCastException.
			lblHost.setText("RTSM Factory URL");
			JTextField host = new JTextField(((CompositeModuleI) module)
					.getTopology().getRtsmURI().toASCIIString());
			host.setToolTipText(host.getText());
			host.setEditable(true);
			host.addFocusListener(new HostUpdateAdapter());
			fldPane.setToolTipText(host.getText());
			fldPane.add(host);

		}

		JTextField InstanceId = new JTextField(module.getInstanceID());
		InstanceId.setToolTipText(InstanceId.getText());
		InstanceId.setEditable(false);
		fldPane.add(InstanceId);
		// This replaces the panel tooltips set earlier, so the value column's tooltip ends up as
		// the instance ID.
		fldPane.setToolTipText(InstanceId.getText());

		topPart.add(lblPane);
		topPart.add(fldPane);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(topPart, BorderLayout.NORTH);
		mainPanel.add(new ModulePanel(module), BorderLayout.CENTER);
	}

	/**
	 * initialize the input Port panel
	 */
	void initializeInputPort() {
		// Modules without input ports get no Input tab at all.
		if (module.getInputPorts().size() == 0)
			return;
		// The shared renderer field is reassigned by each tab builder, so after initialize it
		// holds the renderer of the last tab that was built.
		renderer = new ModuleTableCellRenderer(module.getInputPorts());
		inputPortPanel.setLayout(new BorderLayout());
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn("Name");
		model.addColumn("Type");
		JTable table = new JTable(model);
		table.setRowHeight(25);
		// Rows are inserted in the module's port order, so a row index equals the index into the
		// list the renderer holds.
		for (PortI input : module.getInputPorts()) {
			model.insertRow(model.getRowCount(), new Object[] {
					input.getName(), input.getType(), renderer.getToolTipText() });

		}
		// Only the Type column uses the custom renderer, which shows the port's type as text with
		// a matching tooltip.
		TableColumn inColumn = table.getColumnModel().getColumn(1);
		inColumn.setCellRenderer(renderer);
		inputPortPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		// Disabling the table blocks selection and editing, so the port tabs are read-only.
		table.setEnabled(false);
		this.add("Input", inputPortPanel);
	}

	/**
	 * initialize the output Port panel
	 */
	void initializeOutputPort() {
		if (module.getOutputPorts().size() == 0)
			return;
		// Mirrors initializeInputPort for the output ports, giving a read-only Output tab.
		renderer = new ModuleTableCellRenderer(module.getOutputPorts());
		outputPortPanel.setLayout(new BorderLayout());
		DefaultTableModel modelOut = new DefaultTableModel();
		modelOut.addColumn("Name");
		modelOut.addColumn("Type");
		JTable tableOut = new JTable(modelOut);
		tableOut.setRowHeight(25);
		for (OutputPortI output : module.getOutputPorts()) {
			modelOut.insertRow(modelOut.getRowCount(), new Object[] {
					output.getName(), output.getType(), renderer.getToolTipText() });

		}
		TableColumn outColumn = tableOut.getColumnModel().getColumn(1);
		outColumn.setCellRenderer(renderer);

		outputPortPanel.add(new JScrollPane(tableOut), BorderLayout.CENTER);
		tableOut.setEnabled(false);
		this.add("Output", outputPortPanel);

	}

	/**
	 * initialize the Parameter panel
	 */
	void initializeParameter() {
		if (module.getParameters().size() == 0)
			return;
		// The renderer built here draws both the Value and FarmingType columns, and its type check
		// selects the parameter branches.
		renderer = new ModuleTableCellRenderer(module.getParameters());
		parameterPanel.setLayout(new BorderLayout());

		// only the value and farming type columns are editable
		DefaultTableModel model = new DefaultTableModel();
		JTable table = new JTable(model) {

			// Columns 0 and 1 (Name, Type) are read-only; Value and FarmingType can be edited.
			public boolean isCellEditable(int rowIndex, int vColIndex) {

				if (vColIndex < 2) {
					return false;

				}
				return true;
			}

		};

		table.setCellSelectionEnabled(true);
		table.setRowHeight(25);
		table.clearSelection();
		model.addColumn("Name");
		model.addColumn("Type");
		model.addColumn("Value");
		model.addColumn("FarmingType");

		// Row i holds parameter i. Both editors rely on this and use rowIndex directly as the
		// parameter index, because no sorter is installed to reorder the rows.
		for (ParameterI parameter : module.getParameters()) {
			model.insertRow(model.getRowCount(), new Object[] {
					parameter.getName(), parameter.getType(),
					parameter.getValue(), renderer.getToolTipText() });
		}
		// Both editors receive the module's own parameter list, so their edits change the
		// ParameterI objects themselves, not copies held by the table model.
		paramEditor = new ParamValueEditor(module.getParameters());
		TableColumn col = table.getColumnModel().getColumn(2);
		col.setCellEditor(paramEditor);
		col.setCellRenderer(renderer);

		// The FarmingType cells are edited with a combo box, and picking an entry starts
		// farmingPerformed for that row.
		paramFarEditor = new ParamFarmingEditor(module.getParameters());
		TableColumn farmingColumn = table.getColumnModel().getColumn(3);
		farmingColumn.setCellEditor(paramFarEditor);
		farmingColumn.setCellRenderer(renderer);
		parameterPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		this.add("Parameter", parameterPanel);

	}

	/**
	 * Shows a modal range dialog for parameter paraIndex and returns {min, max, increment} as
	 * trimmed strings, or three empty strings when the user leaves the minimum blank or refuses to
	 * replace an existing list. An existing range entry pre-fills the three fields.
	 */
	public String[] farmingWindowRange(int paraIndex) {
		// The dialog is modal and has no owner frame, so setVisible below blocks until the Accept
		// button disposes it or the user closes it.
		JDialog info = new JDialog((JFrame) null, "Farming Range", true);

		JTextField t1 = new JTextField(50);
		t1.setBackground(new Color(255, 255, 204));
		JTextField t2 = new JTextField(50);
		t2.setBackground(new Color(255, 255, 204));
		JTextField t3 = new JTextField(50);

		/* find the current farming of this parameter */
		if (topology != null) {
			// Looks for the farming entry of this parameter, matched by module instance ID and
			// parameter name, to show its current settings.
			for (int i = 0; i < topology.getTaskFarming().size(); i++) {
				TaskFarmingI tfi = topology.getTaskFarming().get(
						i);
				String ModID = tfi.getParameter().getInstanceID();
				String ParaName = tfi.getParameter().getName();
				String farmingType = getFarmingType(paraIndex);
				if (ModID.equals(module.getInstanceID())
						&& ParaName.equals(module.getParameters().get(
								paraIndex).getName())) {
					if (farmingType.equals("Range")) {
						t1.setText(tfi.getRange().getBegin().toString());
						t2.setText(tfi.getRange().getEnd().toString());
						t3.setText(tfi.getRange().getInterval().toString());
					}
					if (farmingType.equals("List")) {
						// No keeps the list: the empty range is nothing to do for addFarmingInfo.
						if (JOptionPane
								.showConfirmDialog(
										null,
										"Do you really want to change farmingType for this parameters to Range?",
										" Change farming type", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
							return new String[] { "", "", "" };
						// Dropping the list entry means addFarmingInfo finds no entry for this
						// parameter and creates a new one carrying the range.
						topology.getTaskFarming().remove(i);
					}
				}
			}
		}

		String[] range = { "", "", "" };
		JLabel[] labels = {

		new JLabel("Minimal value: "), 
		new JLabel("Maximal value: "),
		new JLabel("Increment: ")

		};

		JComponent[] textFields = { t1, t2, t3 };
		JButton ok = new JButton("Accept");

		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Remove the window the button is in.
				JComponent c = (JComponent) e.getSource();
				Window w = (Window) c.getTopLevelAncestor();
				w.dispose();
				
			}
		});

		SwingUtil su = new SwingUtil(); 

		info.getContentPane().setLayout(
				new BoxLayout(info.getContentPane(), BoxLayout.Y_AXIS));
		info.getContentPane().add(su.createTableLayout(labels, textFields));
		info.getContentPane().add(ok);
		ok.setAlignmentX(Component.CENTER_ALIGNMENT);

		info.pack();
		info.setResizable(false);

		SwingUtil.centerFrame(info);		 
		info.setVisible(true);

		// Only the minimum field decides whether anything is returned; if it is blank, all three
		// values stay empty and addFarmingInfo ignores the result.
		if (t1.getText().trim().length() != 0) {
			String min = t1.getText().trim();
			String max = t2.getText().trim();
			String inc = t3.getText().trim();
			range[0] = min;
			range[1] = max;
			range[2] = inc;
		}

		return range;

	}

	/**
	 * Returns "Range" or "List" from the farming entry that matches parameter paraIndex, and "Not
	 * assigned" when there is no topology or no matching entry. When an entry has both, "List"
	 * wins, and when several entries match, the last one decides.
	 */
	private String getFarmingType(int paraIndex) {
		String farmingType = "Not assigned";
		if (topology == null) {
			return farmingType;
		} else {
			if (!topology.getTaskFarming().isEmpty()) {
				for (int i = 0; i < topology.getTaskFarming().size(); i++) {
					TaskFarmingI tfi = topology.getTaskFarming().get(i);
					String ModID = tfi.getParameter().getInstanceID();
					String ParaName = tfi.getParameter().getName();

					if (ModID.equals(module.getInstanceID())&& 
							ParaName.equals(module.getParameters().get(
									paraIndex).getName())) {

						if (tfi.getRange() != null) {
							farmingType = "Range";
						}
						if (tfi.getList() != null) {
							farmingType = "List";
						}
					}
				}
			}
		}
		return farmingType;
	}

	/**
	 * Writes farming for parameter paraIndex into the topology: it updates or removes the matching
	 * entry, or adds a new one. type is "Range", "List" or "No Farming", and listVal holds the
	 * range bounds, the list elements, or a non-empty marker.
	 */
	void addFarmingInfo(int paraIndex, String[] listVal, String type) {
		// Nothing can be farmed until the topology contains at least one module; the user is told
		// so and nothing changes.
		if (topology.getModules().isEmpty()) {
			JOptionPane
					.showMessageDialog(
							null,
							"First instantiate a module then start changing the parameters.",
							" ACTION Failed", JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// A null or empty-first value means there is nothing to apply, as when the range
			// dialog was left blank or cancelled.
			if (listVal == null || listVal[0].equals("")) {
				return;
			}

			try {
				// Add change element to the Topology
				VLEXMLFactory factory = GetXMLFactory.get("Axis");
				TaskFarmingListI list = factory.createTaskFarmingList();
				TaskFarmingI taskFarming = factory.createTaskFarming();
				RangeI range = factory.createRange();

				if (type.equals("Range")) {
					String min = listVal[0];
					String max = listVal[1];
					String inc = listVal[2];
					// For example, {"1", "10", "0.5"} gives begin 1, end 10 and interval 0.5. Text
					// that is not a number throws NumberFormatException, which the catch below
					// turns into the error dialog.
					range.setBegin(new BigDecimal(min));
					range.setEnd(new BigDecimal(max));
					range.setInterval(new BigDecimal(inc));
				}
				if (type.equals("List")) {
					list.setElement(listVal);
				}

				// Only the first matching entry is changed.
				boolean found = false;
				if (!topology.getTaskFarming().isEmpty()) {
					for (int i = 0; i < topology.getTaskFarming().size(); i++) {
						TaskFarmingI tfi = topology.getTaskFarming().get(i);
						String ModID = tfi.getParameter().getInstanceID();
						String ParaName = tfi.getParameter().getName();
						if (ModID.equals(module.getInstanceID())&& 
								ParaName.equals(module.getParameters().get(
										paraIndex).getName())) {
							if (type.equals("Range")) {
								tfi.setRange(range);
							}
							if (type.equals("List")) {
								tfi.setList(list);
							}
							if (type.equals("No Farming")) {
								// The loop breaks right after the removal, so the shifted indices
								// are never visited.
								topology.getTaskFarming().remove(i);
							}
							found = true;
							break;
						}
					}
				}
				// A "No Farming" choice with no existing entry has nothing to remove and adds
				// nothing.
				if (!found && !type.equals("No Farming")) {// Create and add a new TaskFarming object
					// The new entry stores the parameter's name, current value, type and the
					// module instance ID, and these are what the lookup loops compare against
					// later.
					ParameterDescrI pd1 = factory.createParameterDescr();
					pd1.setName(module.getParameters().get(paraIndex).getName());
					pd1.setValue(module.getParameters().get(paraIndex)
							.getValue());
					pd1.setType(module.getParameters().get(paraIndex).getType());
					pd1.setInstanceID(module.getInstanceID());
					taskFarming.setParameter(pd1);

					if (type.equals("Range")) {
						taskFarming.setRange(range);
					} else {
						list.setElement(listVal);
						taskFarming.setList(list);
					}
					topology.getTaskFarming().add(taskFarming);


				}

			} catch (Exception ex) {
				// Covers failures from the factory, from BigDecimal parsing and from the topology
				// calls.
				JOptionPane.showMessageDialog(null,
						"Cannot Create TaskFarming object",
						" ACTION Failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * initialize the Description panel
	 */
	void initializeDescription() {
		// Without categories the module gets no Description tab.
		if (module.getCategory().size() == 0)
			return;
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		
		JButton getdocButton = new JButton("Document");
		/* Category Taxonomy URI and value labels */
		JPanel lblPane = new JPanel();
		lblPane.setLayout(new BoxLayout(lblPane, BoxLayout.Y_AXIS));
		JTextField lblTaxonomyURI = new JTextField("TaxomonyURI");
		lblTaxonomyURI.setToolTipText(lblTaxonomyURI.getText());
		lblTaxonomyURI.setEditable(false);
		lblTaxonomyURI.setPreferredSize(new Dimension(130, 30));
		lblPane.setToolTipText(lblTaxonomyURI.getText());
		lblPane.add(lblTaxonomyURI);

		JTextField lblTaxonomyValue = new JTextField("Taxomony Value");
		lblTaxonomyValue.setToolTipText(lblTaxonomyValue.getText());
		lblTaxonomyValue.setEditable(false);
		lblTaxonomyValue.setPreferredSize(new Dimension(130, 30)); 
		lblPane.setToolTipText(lblTaxonomyValue.getText());
		lblPane.add(lblTaxonomyValue);

		descriptionPanel.setLayout(new BorderLayout());
		bottomPanel.add(getdocButton);
	

		/* Category Taxonomy URI and value start */
		for (CategoryI category : module.getCategory()) {
			// Each pass overwrites the previous one, so only the last category's URI and value are
			// shown.
			categoryTaxonomyURI = category.getTaxonomyURI();
			categoryTaxonomyValue = category.getTaxonomyValue();
		}
		JPanel fldPane = new JPanel();
		fldPane.setLayout(new BoxLayout(fldPane, BoxLayout.Y_AXIS));
		JTextField TaxonomyURI = new JTextField(categoryTaxonomyURI);
		TaxonomyURI.setToolTipText(TaxonomyURI.getText());
		TaxonomyURI.setEditable(false);
		fldPane.setToolTipText(TaxonomyURI.getText());
		fldPane.add(TaxonomyURI);
		JTextField TaxonomyValue = new JTextField(categoryTaxonomyValue);
		TaxonomyValue.setToolTipText(TaxonomyValue.getText());
		TaxonomyValue.setEditable(false);
		fldPane.setToolTipText(TaxonomyValue.getText());
		fldPane.add(TaxonomyValue);

		topPanel.add(lblPane);
		topPanel.add(fldPane);
		/* Category Taxonomy URI and value end */
		descriptionPanel.add(topPanel, BorderLayout.NORTH);
	
		descriptionPanel.add(bottomPanel, BorderLayout.SOUTH);
		this.add("Description", descriptionPanel);
		// The button's action command defaults to its label "Document", which is what
		// actionPerformed checks.
		getdocButton.addActionListener(this);

	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void printXML(TopologyI topology) {

		// The writer wraps System.out and is only flushed, never closed, because closing it would
		// also close System.out.
		PrintWriter writer = new PrintWriter(System.out);

		try {
			Object xml = topology.getXMLObject();

			// The root element is named after the simple class name of the XML object, in the
			// topology namespace.
			QName qname = new QName("http://vle.ralnotia.nl/topology", xml
					.getClass().getSimpleName());
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ObjectSerializer.serialize(writer, xml, qname);
			writer.flush();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Method which defines what should be done when The Document button is
	 * pushed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the Document button of the Description tab is registered with this listener.
		String command = e.getActionCommand();
		if (command.equals("Document")) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					Thread tc = new Thread() {
						public void run() {

						}
					};
					tc.start(); 
				}
			});

		}
	}

	/**
	 * Runs when a farming type is chosen for parameter paraIndex. It collects the values for that
	 * type and hands them to addFarmingInfo. The module must have an instance ID first, because
	 * farming entries are keyed on it.
	 */
	public void farmingPerformed(String farmingType, int paraIndex) {

		String[] farmingValues = { "" };
		if (module.getInstanceID() == null) {
			// tell the user that nothing was done
			JOptionPane
					.showMessageDialog(
							null,
							"First instantiate a module then start changing the parameters.",
							" ACTION Failed", JOptionPane.ERROR_MESSAGE);
			return;
		}
		

		// The modal range dialog returns three strings, or three empties when the user cancels.
		if (farmingType.equals("Range")) {
			farmingValues = farmingWindowRange(paraIndex);
			
		}
		// "No Farming" is passed as a marker so that the non-empty check in addFarmingInfo is
		// passed and the existing entry is removed.
		if (farmingType.equals("No Farming")) {
			farmingValues[0] = "No Farming";
		}
		if (farmingType.equals("List")) {
			String[] currentList = { "" };

			String currentFarmtype = getFarmingType(paraIndex);
			// Moving from a range to a list needs confirmation. The range entry is removed first,
			// and the list editor then starts from the default single empty element.
			if (currentFarmtype.equals("Range")) {
				if (JOptionPane
				.showConfirmDialog(
						null,
						"Do you really want to change farmingType for this parameters to List?",
						" Change farming type", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				addFarmingInfo(paraIndex, new String[] { "No Farming" }, "No Farming");
				
			} else {
				if (topology != null) {
					for (int i = 0; i < topology.getTaskFarming().size(); i++) {
						TaskFarmingI tfi = topology.getTaskFarming().get(i);
						String ModID = tfi.getParameter().getInstanceID();
						String ParaName = tfi.getParameter().getName();
						if (ModID.equals(module.getInstanceID())&& 
								ParaName.equals(module.getParameters().get(
										paraIndex).getName())) {

							// An existing list entry supplies its elements, so the user edits the
							// current list instead of starting a new one.
							currentList = tfi.getList().getElement();
						}
					}
				}
			}

			// let the user edit the list in FarmingList and read the result back
			FarmingList.fList(currentList);
			DefaultListModel<String> dlm = FarmingList.getList();
			farmingValues = new String[dlm.getSize()];
			for (int i = 0; i < dlm.getSize(); i++) {
				farmingValues[i] = dlm.getElementAt(i);
				// Each accepted element is also echoed to standard output.
				System.out.println("list:" + dlm.getElementAt(i).toString());
			}
			// An empty list makes farmingValues null, so addFarmingInfo returns without adding
			// anything.
			if (dlm.getSize() == 0) {
				// means a previous list is deleted so reset the farming of this parameter
				System.out
						.println("list: reset list after user removed all elemets");
				farmingValues = null;
				// Removes every entry that matches this parameter. The i-- keeps the index on the
				// element that moved into the freed slot, so matches that sit next to each other
				// are all removed.
				for (int i = 0; i < topology.getTaskFarming().size(); i++){
					TaskFarmingI tfi = topology.getTaskFarming().get(i);
					if (tfi.getParameter().getInstanceID().equals(module.getInstanceID())
							&& tfi.getParameter().getName().equals(module.getParameters().get(paraIndex).getName()))
						topology.getTaskFarming().remove(i--);
					currentList = null;
				}
			}
		}
		// For "List", farmingValues holds the edited elements, or null after a reset. For any
		// other unknown type it is still {""}, which addFarmingInfo ignores.
		addFarmingInfo(paraIndex, farmingValues, farmingType);

	}
	
	/**
	 * inner Class defines table cell editor for Parameter values
	 */
	public class ParamValueEditor extends AbstractCellEditor implements
			TableCellEditor {

		private static final long serialVersionUID = 1L;

		
		// FocusListener to update the parameter
		FocusAdapter updateAdapter = new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent fe) {
				if (fe.getSource() instanceof JTextField) {
					// Deferring the selection until the focus event has been handled keeps the
					// text selected after focus arrives.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							((JTextField) fe.getSource()).selectAll();
							// show the current value as tooltip
							String text = ((JTextField) fe.getSource()).getText();
							((JTextField) fe.getSource()).setToolTipText(text);
						}
					});
				}
			}

			@Override
			public void focusLost(FocusEvent fe) {
				// set parameter value
				String text = ((JTextField) fe.getSource()).getText();
				curParam.setValue(text);
				((JTextField) fe.getSource()).setToolTipText(text);

			}
		};

		/** the JComponent to present this component */
		JComponent component = new JTextField();

		/** list of parameters */
		List<ParameterI> params;
		/** current parameter */
		ParameterI curParam;

		/**
		 * Construct a ParamValueEditor
		 * 
		 * @param params
		 *            list of parameters for which we should edit values
		 */
		public ParamValueEditor(List<ParameterI> params) {
			this.params = params;
		}

		/**
		 * Reuses a single text field for every row. The focus adapter is removed before it is
		 * added again, so it is registered only once however many cells get edited.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int rowIndex, int vColIndex) {

			// component representing this value
			JTextField txfield = (JTextField) component;
			txfield.setText((String) value);
			txfield.removeFocusListener(updateAdapter);
			txfield.addFocusListener(updateAdapter);
			txfield.setToolTipText((String) value);
			// remember current parameter
			curParam = params.get(rowIndex);
			// Writing the current text back at once makes the parameter match the cell even if
			// editing ends without a change.
			curParam.setValue(txfield.getText());
			return component;
		}

		/**
		 * Called by the table when editing stops; it stores the final text in the parameter and
		 * also returns it for the table model.
		 */
		public Object getCellEditorValue() {
			// set new value
			curParam.setValue(((JTextField) component).getText());
			return ((JTextField) component).getText();
		}

		public List<ParameterI> getParameter() {
			return params;
		}
	}
	
	/**
	 * Builds a new component for each cell instead of configuring itself. The branch is chosen
	 * from the column and the simple class name of the list's first element, and the model value
	 * is ignored in favour of the current module data.
	 */
	public class ModuleTableCellRenderer extends DefaultTableCellRenderer
			implements TableCellRenderer {

		List<ParameterI> params;
		List<InputPortI> inputs;
		List<OutputPortI> outputs;
		/**
		 * A raw list whose element class decides which typed field receives it when a cell is
		 * drawn.
		 */
		List listcomp;
		/** the JComponent to present this component */
		 JComponent component;

		String type;


		public ModuleTableCellRenderer(List listcomp) {

			this.listcomp=listcomp;
			// Needs a non-empty list, so every caller first returns when its list is empty. A
			// parameter list gives, for example, "ParameterAxis".
			type=listcomp.get(0).getClass().getSimpleName();
		}
	
		@SuppressWarnings("unchecked")
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
						
					// The FarmingType cell shows a combo preset from the topology. A type that is
					// not one of the three items, such as "Not assigned", leaves the uneditable
					// combo on its first item.
					if (column==3 && type.equals("ParameterAxis")){
						params = listcomp;
					    //Set up the renderer for the FarmingTypes cells.
						
					    String[] ftl = { "No farming", "Range", "List" };
						
					    JComboBox<String> cb = new JComboBox<String>(ftl); 
					    
					    component = cb;
					    String ft = getFarmingType(row);
					    cb.setSelectedItem(ft);
					    cb.setToolTipText(ft);
					  
					}
					
					
					// In the Parameter table this renderer is installed only on columns 2 and 3,
					// so this branch draws the Value cell from the parameter's current value.
					if (column <= 2 && type.equals("ParameterAxis")){
						params = listcomp;
						JTextField tf = new JTextField();
						component = tf;
														
						tf.setToolTipText(params.get(row).getValue());
						tf.setText(params.get(row).getValue());
					
					}
					// Port rows show the name in column 0 and the type in column 1, each repeated
					// as the tooltip.
					if (column <= 1 && type.equals("InputPortAxis")){
						inputs = listcomp;
						JTextField tf = new JTextField();
						component = tf;
						if(column ==0){
							tf.setToolTipText(inputs.get(row).getName());
							tf.setText(inputs.get(row).getName());
						}
						else {
							tf.setToolTipText(inputs.get(row).getType());
							tf.setText(inputs.get(row).getType());
						}
					}
					if (column <= 1 && type.equals("OutputPortAxis")){
						outputs = listcomp;
						JTextField tf = new JTextField();
						component = tf;
						if(column ==0){
							tf.setToolTipText(outputs.get(row).getName());
							tf.setText(outputs.get(row).getName());
						}
						else {
							tf.setToolTipText(outputs.get(row).getType());
							tf.setText(outputs.get(row).getType());
						}
					}
					return component; 
			}
		}

	/**
	 * Makes sure a farming choice is acted on at most once per editing session. It is cleared when
	 * an editor opens and set after farmingPerformed has run.
	 */
	boolean farmingtypeEdited=false;
	/** table cell editor for the farming type of the parameters */
	public class ParamFarmingEditor extends AbstractCellEditor implements
			TableCellEditor { 

		private static final long serialVersionUID = 1L;
		/**
		 * Row of the cell being edited, used as the parameter index when the combo fires.
		 */
		int indexRow = 0; 
	    /**
	     * These labels must match the strings compared in farmingPerformed and addFarmingInfo.
	     */
	    String[] farmingStrings = { "No Farming", "Range", "List" };
		//Create the combo box with the farming types.
	    JComboBox farmingTypesCB = new JComboBox(farmingStrings); 
		/** the JComponent to present this component */
		JComponent component = farmingTypesCB;  //No farming is default
		/** list of parameters */
		List<ParameterI> params;
		/** current parameter */
		ParameterI curParam;

		/**
		 * Construct a ParamFarmingEditor
		 * 
		 * @param params
		 *            list of parameters for which we should edit farming types
		 */
		public ParamFarmingEditor(List<ParameterI> params) {
			this.params = params;
			// A selection in the combo starts farmingPerformed for the row being edited and then
			// ends editing.
			farmingTypesCB.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent me) {
					// Deferred to a later event so the combo finishes its own event handling
					// before dialogs open and editing stops.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Now perform the action

							System.out.println("ACTION PERFOMRED-JCOMBOBOX");
							String farmingType = ((JComboBox) me.getSource()).getSelectedItem().toString();
							// Later events in the same session are skipped, so one selection
							// cannot open the range dialog or the list editor twice.
							if (!farmingtypeEdited) {
								farmingPerformed(farmingType, indexRow); 
								renderer.setToolTipText(farmingType);
								farmingtypeEdited = true;
								// Ending editing stores the chosen label in the model through
								// getCellEditorValue.
								stopCellEditing();
							}

						}
					});
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table,
				 Object value, boolean isSelected, int rowIndex,
				int vColIndex) {
			// Each new editing session may act on one new selection.
			farmingtypeEdited = false;
			JComboBox cbfield = (JComboBox) component; 
			this.indexRow = rowIndex;	
			// The combo is shared across rows, so it starts on the previous selection, not on this
			// parameter's stored type.
			cbfield.setToolTipText(cbfield.getSelectedItem().toString());
			System.out.println("the selected row is ="+indexRow);

			// remember current parameter
			curParam = params.get(rowIndex);
			return component; 
		 }
	  
		/**
		 * The label returned here is stored in the model, but the renderer redraws the cell from
		 * getFarmingType and not from this value.
		 */
		public Object getCellEditorValue() {  
			return ((JComboBox) component).getSelectedItem().toString();
		}

		public List<ParameterI> getParameter() {
			return params;
		}
	}
	
		

	/**
	 * Adapter to update the host name when a modification took place
	 */
	class HostUpdateAdapter extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent fe) {
			// Deferring selectAll until the focus change has finished keeps the whole text
			// selected.
			if (fe.getSource() instanceof JTextField) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						((JTextField) fe.getSource()).selectAll();
					}
				});
			}
		}

		@Override
		public void focusLost(FocusEvent fe) {
			// Edits reach the module only when focus leaves the field. For composite modules,
			// URI.create throws IllegalArgumentException when the text is not a valid URI.
			JTextField text = (JTextField) fe.getSource();
			// Atomic modules store an edited host, composite modules the edited RTSM Factory URL.
			if (module instanceof AtomicModuleI)
				((AtomicModuleI) module).setHost(text.getText());
			else
				((CompositeModuleI) module).getTopology().setRtsmURI(URI.create(text.getText()));
		}
	}



	public static void main(String[] args) {
	}
}

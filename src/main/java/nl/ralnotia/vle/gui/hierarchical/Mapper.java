/*
 * Shows one titled table of real names, each with an editable logical name and an export flag, and
 * writes edits straight into the caller's Mapping objects. The table model reads its rows through
 * a key array taken once from the hashtable, so the model, the renderer and the editor all rely on
 * that array's row order. A logical name can be edited only while its row is exported, and is
 * shown greyed out otherwise. Changed names and newly enabled exports go through the optional
 * Validator first; a rejected value raises an error dialog and leaves the Mapping unchanged.
 */
package nl.ralnotia.vle.gui.hierarchical;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterI;

/**
 * Class provides a table for mapping real names to logical names
 */

public class Mapper extends JPanel {

    /*
     *   Checks whether a logical name may be used
     */

    public interface Validator {
        /**
         * Returning false rejects the name: the table model then shows the uniqueness error and
         * keeps the old value.
         */
        public boolean validate(String logicalName);
    };

    /**
     * Shared with the caller: keys are real names, and the table model changes the Mapping values
     * in place.
     */
    Hashtable<String, Mapping> data;
    /**
     * Keys in the hashtable's iteration order; row i shows realNames[i], while the row count comes
     * from data.size(), so entries must not be added or removed after construction.
     */
    Object realNames[];
    final JTable table;
    String [] names = new String [] {"Real Name", "Logical Name", "Exported"};
    /**
     * May be null, in which case every name and export change is accepted unchecked.
     */
    Validator validator;

    TableModel tableModel = new AbstractTableModel() {
        public int getColumnCount() {
            return names.length;
        }
        public int getRowCount() {
            return data.size();
        }
        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    return realNames[row];
                case 1:
                    return data.get(realNames[row]).logicalName;
                case 2:
                    return data.get(realNames[row]).exported;
            }
            return null;
        }

        @Override
        public String getColumnName(int column) {
            return names[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // Reporting Boolean makes JTable render and edit the third column as a check box.
            if (c == 2)
                return Boolean.class;
            else
                return String.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            switch (col) {
                case 0:
                    return false;
                case 1:
                    // A logical name is locked while its row is not exported.
                    return data.get(realNames[row]).exported;
                case 2:
                    return true;
            }
            return false;
        }
        @Override
        public void setValueAt(Object aValue, int row, int col) {
            switch (col) {
                case 0:
                    break;
                case 1:
                    if (validator != null) {
                        // The validator runs only when the name actually changes, so recommitting
                        // the current name, which the focus listener does on every focus loss,
                        // never reports a clash with itself.
                        if (!data.get(realNames[row]).logicalName.equals(aValue))
                            if (!validator.validate((String) aValue)) {
                                JOptionPane.showMessageDialog(null, "Logical names must be unique", null, JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                    }
                    data.get(realNames[row]).logicalName = (String) aValue;
                    break;
                case 2:
                    // Only switching export on is checked, against the row's current logical name;
                    // switching it off is always accepted. For example, if validate("x") returns
                    // false, ticking the box for a row named x shows the error and the box stays
                    // clear.
                    if (validator != null)
                        if ((Boolean) aValue)
                            if (!validator.validate(data.get(realNames[row]).logicalName)) {
                                JOptionPane.showMessageDialog(null, "Logical names must be unique", null, JOptionPane.ERROR_MESSAGE);
                                return;                                
                            }
                    data.get(realNames[row]).exported = (Boolean) aValue;
                    break;
            }
        }
    };

    DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                               boolean isSelected, boolean hasFocus, int row, int column) {
            Component rend = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            // Disabling the component greys out the logical names of rows that are not exported,
            // in step with isCellEditable.
            rend.setEnabled(data.get(realNames[row]).exported);
            return rend;  
        }
    };

    Mapper(Hashtable<String, Mapping> data, String type, Validator validator, boolean isEnabled) {
        this.validator = validator;
        this.data = data;
        this.realNames = data.keySet().toArray();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        table = new JTable(tableModel);
        // The custom renderer and editor apply only to the logical name column.
        table.getColumnModel().getColumn(1).setCellRenderer(colorRenderer);
        table.getColumnModel().getColumn(1).setCellEditor(new MappingValueEditor());
        table.setRowSelectionAllowed(false);
        JLabel label = new JLabel(type);
        label.setMaximumSize(new Dimension(100, 10));
        add(label);
        int preferredTableWidth = 300;
        // The height fits all rows up to a 300 pixel cap: with JTable's default 16 pixel row
        // height, 4 rows give 64, while 25 rows give 400 and are cut to 300, with the scroll pane
        // covering the rest.
        int preferredTableHeight = table.getRowCount() * table.getRowHeight();
        if (preferredTableHeight > 300) 
            preferredTableHeight = 300;
        table.setPreferredScrollableViewportSize(new Dimension(preferredTableWidth, preferredTableHeight));
        // The table itself cannot take keyboard focus.
        table.setFocusable(false);
        JScrollPane pane = new JScrollPane(table);

        pane.setSize(300, 50);
        add(pane);
        setBorder(new EmptyBorder(20, 10, 10, 10));
        // A disabled table rejects all edits, the check boxes included.
        table.setEnabled(isEnabled);
    }

    /**
     * Runs the panel in its own frame with four empty mappings and no validator, so any logical
     * name is accepted.
     */
    public static void main (String args[]) {
        ModuleI module = ConstantsAndUtils.getXmlFactory().createAtomicModule();
        OutputPortI testOut = ConstantsAndUtils.getXmlFactory().createOutputPort();
        testOut.setName("Output1");
        InputPortI testIn = ConstantsAndUtils.getXmlFactory().createInputPort();
        testIn.setName("Input1");
        ParameterI testParam = ConstantsAndUtils.getXmlFactory().createParameter();
        testParam.setName("Param1");
        module.setInstanceID("realInstanceID_A");
        module.setName("realModule_A");
        module.getOutputPorts().add(testOut);
        module.getInputPorts().add(testIn);
        module.getParameters().add(testParam);
        Hashtable<String ,Mapping> data = new Hashtable<String ,Mapping>();
        data.put("Input1", new Mapping());
        data.put("Input2", new Mapping());
        data.put("Input3", new Mapping());
        data.put("Input4", new Mapping());
        JFrame test = new JFrame("TEST");
        Mapper mapper = new Mapper(data, "Input ports", null, true);
        test.getContentPane().add(mapper);
        test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        test.pack();
        test.setVisible(true);
    }

    /**
     * Text field editor for logical names that also commits when the field loses focus. The
     * field's text is written through the model's setValueAt, so the validator runs then as well
     * as when JTable stops editing normally.
     */
    public class MappingValueEditor extends AbstractCellEditor implements TableCellEditor {
    	private static final long serialVersionUID = 1L;

    	FocusAdapter updateAdapter = new FocusAdapter(){
    		public void focusGained(final FocusEvent fe){
				if (fe.getSource() instanceof JTextField) 
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							((JTextField) fe.getSource()).selectAll();
						}
					});
    		}
    		public void focusLost(FocusEvent fe){
    			// Writes to the cell the table is editing at the moment focus is lost, through the
    			// model so the same validation applies.
    			table.getModel().setValueAt(((JTextField)fe.getSource()).getText(),
    					table.getEditingRow(), table.getEditingColumn());
    		}
    	};
    	
    	/**
    	 * One text field is reused by every edit of this editor instance.
    	 */
    	JComponent component = new JTextField();
    	
    	//Implement the one CellEditor method that AbstractCellEditor doesn't.
    	public Object getCellEditorValue() {
    		// JTable passes this text to setValueAt when editing stops.
    		return ((JTextField) component).getText();
    	}

    	//Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, 
				final int rowIndex, int vColIndex) {
			JTextField txfield = (JTextField) component;
			// Only the logical name column uses this editor, and its values are Strings, so the
			// cast holds.
			txfield.setText((String)value);
			// The field is reused for every edit: the listener is removed first, so it is never added twice.
			txfield.removeFocusListener(updateAdapter);
			txfield.addFocusListener(updateAdapter);
			return component;
		}
    	
    }
}

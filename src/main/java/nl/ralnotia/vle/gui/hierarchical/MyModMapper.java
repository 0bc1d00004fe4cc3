/*
 * Builds the mapping panel for one module: a caption with its name and instance ID, then one
 * Mapper table each for input ports, output ports and parameters. Each table's data comes from the
 * shared MapConversionAndTools by the module's instance ID. Its validator calls the matching check
 * method on that same object, so every module panel built on one instance is checked through it.
 */
package nl.ralnotia.vle.gui.hierarchical;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import nl.ralnotia.vle.wfd.ModuleI;

public class MyModMapper extends JPanel {

    ModuleI module;

    public MyModMapper(ModuleI module, final MapConversionAndTools map, boolean isEnabled) {
        this.module = module;
        this.map = map;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel labelPanel = new JPanel(new BorderLayout());
        JLabel caption = new JLabel();
        caption.setText( "Module '" + module.getName() + "'" + ", ID:" + module.getInstanceID() );
        labelPanel.setBorder(new EmptyBorder(20, 10, 10, 10));
        labelPanel.add(caption);
        add(caption);
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        Hashtable<String, Mapping> mapping = map.getInputPortMapping(module.getInstanceID());
        // Each getter must return a non-null table. An empty one means the module has nothing of
        // that kind, and the section is left out.
        if (mapping.size() != 0) {
            // The anonymous validator captures the final constructor parameter map rather than the
            // field.
            p.add(new Mapper(mapping, "Input Ports", new Mapper.Validator() {
                public boolean validate (String logicalName) {
                    return map.checkInputPortMapping(logicalName);
                }
            }, isEnabled));
        }
        mapping = map.getOutputPortMapping(module.getInstanceID());
        if (mapping.size() != 0) {
            p.add(new Mapper(mapping, "Output Ports", new Mapper.Validator() {
                public boolean validate (String logicalName) {
                    return map.checkOutputPortMapping(logicalName);
                }
            }, isEnabled));
        }
        mapping = map.getParameterMapping(module.getInstanceID());
        if (mapping.size() != 0) {
            p.add(new Mapper(mapping, "Parameters", new Mapper.Validator() {
                public boolean validate (String logicalName) {
                    return map.checkParameterMapping(logicalName);
                }
            }, isEnabled));
        }
        // The isEnabled flag given to each Mapper decides whether its table accepts edits at all.
        add(new JScrollPane(p), BorderLayout.CENTER);
        setBorder(new EmptyBorder(20, 10, 10, 10));
    }

    final MapConversionAndTools map;
} // end class MyModMapper

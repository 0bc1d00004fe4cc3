/*
 * Static helpers for the graph GUI, built around one XML factory created when the class loads. If
 * creating it fails, the stack trace is printed and the process exits, so the getter never returns
 * an unset factory. The rest compares modules by structure rather than identity, places components
 * on screen, converts endpoint references to and from XML strings, and asks for multi-line text in
 * a modal dialog.
 */
package nl.ralnotia.vle.gui.jg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.wfd.CompositeModuleInputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.GetXMLFactory;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.PortI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.encoding.DeserializationException;
import org.globus.wsrf.encoding.ObjectDeserializer;
import org.globus.wsrf.encoding.ObjectSerializer;
import org.globus.wsrf.encoding.SerializationException;
import org.xml.sax.InputSource;

public final class ConstantsAndUtils {
    private static VLEXMLFactory xmlFactory = null;

    static {
      try {
        // The factory is picked by the name "Axis", and any exception from the lookup stops
        // startup here.
        xmlFactory = GetXMLFactory.get ("Axis");
      }
      catch (Exception e) {
        e.printStackTrace();
        System.exit (-1);
      }
    }

    public static final VLEXMLFactory getXmlFactory() {
      return xmlFactory;
    }
    public final static int CLICKS_TO_EDIT = 2;

    /**
     * Gives the name, a colon, a line break, then the instance ID, so a module named Sum with ID 7
     * gives "Sum: " followed by "7" on the next line.
     */
    public static String moduleToString(ModuleI module) {
        return module.getName() + ": \n" + module.getInstanceID();
    }
    /**
     * Modules match when they have the same runtime class, name and port counts, and when every
     * port of the first finds a match among the second's ports of the same direction. The modules'
     * own instance IDs are not compared. The check runs one way, so two ports of the first module
     * may both match one port of the second.
     */
    public static boolean compareModules(ModuleI module1, ModuleI module2) {
        if (    (! module1.getClass().equals( module2.getClass() ) ) ||
                (! module1.getName().equals( module2.getName() ) ) ||
                (module1.getInputPorts().size() != module2.getInputPorts().size()) ||
                (module1.getOutputPorts().size() != module2.getOutputPorts().size()))
            return false;
        for ( InputPortI ip : module1.getInputPorts() )  {
              if (! comparePorts(ip, module2.getInputPorts()))
                  return false;
        }
        for ( OutputPortI op : module1.getOutputPorts() )  {
              if (! comparePorts(op, module2.getOutputPorts()))
                  return false;
        }
        return true;
    }
    /**
     * Searches the list in order for a port with the same name and type. A plain port matches on
     * that alone. A composite port also needs its real port to agree on instance ID, name and
     * type, and the candidate is cast to the same composite kind as the given port.
     */
    public static boolean comparePorts(PortI port, List ports) {
        Iterator portIterator = ports.iterator();
        PortDescrI realPort1 = null, realPort2 = null;
        while(portIterator.hasNext()){
            PortI candidate = (PortI) portIterator.next();
            if (    port.getName().equals(candidate.getName())&&
                    port.getType().equals(candidate.getType())) {
                if (port instanceof CompositeModuleInputPortI) {
                    realPort1 = ((CompositeModuleInputPortI)port).getRealPort();
                    realPort2 = ((CompositeModuleInputPortI)candidate).getRealPort();
                } else if (port instanceof CompositeModuleOutputPortI) {
                    realPort1 = ((CompositeModuleOutputPortI)port).getRealPort();
                    realPort2 = ((CompositeModuleOutputPortI)candidate).getRealPort();
                } else
                    return true;
                // composite ports also need matching real ports; otherwise keep searching
                if (realPort1.getInstanceID().equals(realPort2.getInstanceID())&&
                       realPort1.getName().equals(realPort2.getName())&&
                       realPort1.getType().equals(realPort2.getType()))
                    return true;

            }
        }

        return false;
    }
   /**
    * Uses the primary screen size and the component's current size, so the component must be sized
    * first. A 400x300 window on a 1920x1080 screen lands at (760, 390), while an unsized one puts
    * its corner at the screen centre.
    */
   public static void centerComponent(Component c) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        int x = (screenSize.width - c.getWidth()) / 2;
        int y = (screenSize.height - c.getHeight()) / 2;
        c.setLocation(x, y);
    }
    /**
     * Decodes the endpoint reference.
     */
    public static String decodeEpr(EndpointReferenceType epr) {
        String res = null;

        try {
            if (epr != null) {
                // Serializes the reference to XML under the element name DelegatedEPR. A null
                // reference or a serialization failure leaves the result null.
                res = ObjectSerializer.toString(epr, new QName("DelegatedEPR"));
            }
        } catch (SerializationException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Encodes the given string into an endpoint reference.
     */
    public static EndpointReferenceType encodeEpr(String encodedEpr) {
        EndpointReferenceType epr = null;

        try {
            // Parses the string as XML back into a reference. On a deserialization error the trace
            // is printed and null is returned.
            epr = (EndpointReferenceType) ObjectDeserializer.deserialize(
                    new InputSource(
                            new StringReader(encodedEpr)),
                    EndpointReferenceType.class);
        } catch (DeserializationException e) {
            e.printStackTrace();
        }

        return epr;
    }
	/**
	 * Shows a dialog with a scrollable text area that gets the focus once shown.
	 *
	 * @param caption The string to be used as the caption for the dialog
	 * @param title The text shown above the text area
	 * @param value The initial text of the text area
	 * @return The text entered in the dialog box, or null if not confirmed.
	 */
	public static String showTextAreaInputDialog(Component parent, String caption, String title, String value) {
		final JTextArea textArea = new JTextArea(8, 20);
		textArea.setText(value);
		JScrollPane sp = new JScrollPane(textArea);
		// Focus is requested only once the scroll pane is actually showing. invokeLater defers the
		// request so it runs after the dialog's own focus setup.
		sp.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent he) {
				if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && textArea.isShowing())
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							textArea.requestFocus();
						}
					});
			}
		});
		// Passing the title and the scroll pane as an array stacks them vertically. With no custom
		// options the dialog shows OK and Cancel, and both Cancel and closing the window return
		// null.
		int i = JOptionPane.showOptionDialog(parent, new Object[] { title, sp }, caption, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
		if (i == JOptionPane.OK_OPTION)
			return textArea.getText();
		return null;
	}
}

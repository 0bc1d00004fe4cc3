package nl.ralnotia.vle.webservice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

public class WSDLParser {

    Map servicesMap;
    Map porttypesMap;
    List operationList;
    Hashtable portHashtable;
    Object[] parameterArray;
    String wsdlURI;
    Definition definition;
    boolean parseSuccess = false;

    WSDLParser(String wsdl) {
        wsdlURI = wsdl;

        try {

            WSDLFactory wsdlFactory = WSDLFactory.newInstance();

            WSDLReader wsdlReader = wsdlFactory.newWSDLReader();
            wsdlFactory.newWSDLWriter();

            wsdlReader.setFeature("javax.wsdl.verbose", false);
            wsdlReader.setFeature("javax.wsdl.importDocuments", true);

            System.out.println("WSDL URI:" + wsdlURI);
            // Import documents are followed, so services and port types from imported WSDL files
            // also appear in the maps read below.
            definition = wsdlReader.readWSDL(wsdlURI);

            if (definition == null) {
                System.err.println("Parse fails");
            }

        } catch (Exception e) {
            System.out.println("Something goes wrong in parsing the WSDL ");
            return;
        }


        // Reached even when readWSDL returned null, in which case the next line throws
        // NullPointerException instead of leaving parseSuccess false.
        parseSuccess = true;
        servicesMap = definition.getAllServices();
        porttypesMap = definition.getAllPortTypes();

        parseOperations();
        parsePorts();
    }

    public boolean canBeParsed() {
        new JEditorPane();
        return parseSuccess;
    }

    private void parsePorts() {
        portHashtable = new Hashtable();
        for (Iterator it = servicesMap.values().iterator(); it.hasNext();) {
            Service service = (Service) it.next();
            // Ports are keyed by name across all services, so a port name repeated in a later
            // service replaces the earlier one.
            portHashtable.putAll(service.getPorts());
        }

    }

    private void parseOperations() {
        operationList = new ArrayList();
        // Only the first port type in the definition is read; operations of any other port type
        // are never listed. Throws ArrayIndexOutOfBoundsException when the WSDL has no port types.
        PortType portType = (PortType) porttypesMap.values().toArray()[0];

        operationList.addAll(portType.getOperations());
    }

    public Operation getOperation(String opName) {
        Iterator il = operationList.iterator();

        while (il.hasNext()) {
            Operation p = (Operation) il.next();
            // Returns the first match, so with overloaded operations only the first of that name
            // is found.
            if (p.getName().equals(opName)) {
                return p;
            }
        }
        return null;
    }

    public List getOperationList() {
        return operationList;
    }

    /**
     * Prints all operations from a PortType. 
     */
    public void printOperations() {
        Iterator il = operationList.iterator();

        while (il.hasNext()) {
            Operation p = (Operation) il.next();
            System.out.print("Operation :" + p.getName() + " |  | ");

            System.out.print("Input >> ");
            // Assumes every operation has an input; a one-way operation has no output and
            // prints none.
            printMessageParts(p.getInput().getMessage());
            System.out.print(" |  | Output >> ");
            if (p.getOutput() != null)
                printMessageParts(p.getOutput().getMessage());

            System.out.println();
        }
    }

    /**
     * Returns a vector with input parameters from a operationName. Each value
     * in the vector contains a vector with values for each parametername and
     * types.
     * @param operationName
     * @return Vector
     */
    public Vector getInputParameters(String operationName) {
        Vector result = new Vector();
        // An unknown operationName gives null here, and the next line then throws
        // NullPointerException.
        Operation op = getOperation(operationName);

        // Passing null returns the parts in their declared order, so the rows follow the message's
        // parameter order.
        List partList = op.getInput().getMessage().getOrderedParts(null);

        Iterator il = partList.iterator();

        while (il.hasNext()) {
            Part p = (Part) il.next();

            Vector row = new Vector();
            row.add(p.getName()); //Name of the parameter

            if (p.getTypeName() != null) {
                row.add(p.getTypeName().getLocalPart());    //Type of the parameter
            } else {
                // Parts typed by element rather than type have no type name; an empty string keeps
                // every row at two entries.
                row.add("");
            }
            result.add(row);
        }

        return result;
    }

    /**
     * Returns a vector with output parameters from a operationName. Each value
     * in the vector contains a vector with values for each parametername and
     * types.
     * @param operationName
     * @return Vector
     */
    public Vector getOutputParameters(String operationName) {
        Vector result = new Vector();
        Operation op = getOperation(operationName);

        // A one-way operation has no output and so no output parameters.
        if (op.getOutput() == null)
            return result;
        List partList = op.getOutput().getMessage().getOrderedParts(null);

        Iterator il = partList.iterator();

        while (il.hasNext()) {
            Part p = (Part) il.next();

            Vector row = new Vector();
            row.add(p.getName()); //Name of the parameter

            if (p.getTypeName() != null) {
                row.add(p.getTypeName().getLocalPart());    //Type of the parameter
            } else {
                row.add("");
            }
            result.add(row);
        }

        return result;
    }

    /** Prints all parts of a message. Like:
     * Input >> Make parameter names 
     * Output >> Return parameter names
     * @param m
     */
    private void printMessageParts(Message m) {

        List partList = m.getOrderedParts(null);

        Iterator il = partList.iterator();

        while (il.hasNext()) {
            Part p = (Part) il.next();

            System.out.print(p.getName()); //Name of the parameter

            if (p.getTypeName() != null) {
                System.out.print(" : " + p.getTypeName().getLocalPart());    //Type of the parameter
            }
        }
    }

    public String getURL() {
        int qmIndex = wsdlURI.indexOf('?');

        if (qmIndex == -1) {
            return wsdlURI;
        } else {
            return wsdlURI.substring(0, qmIndex);
        }

    }

    public String getWSDLURI() {
        return wsdlURI;
    }

    public Service getFirstService() {
        // Order follows the definition's service map, and an empty map throws
        // ArrayIndexOutOfBoundsException.
        return (Service) servicesMap.values().toArray()[0];
    }

    public Port getFirstPort() {
        // Hashtable order is not insertion order, so "first" is whichever port the table yields
        // first, not the first in the document.
        return (Port) portHashtable.values().toArray()[0];
    }

    /**
     * Main method used for testing
     * @param args
     */
    public static void main(String[] args) {
        WSDLParser p = new WSDLParser(args[0]);
        p.printOperations();
    }
}

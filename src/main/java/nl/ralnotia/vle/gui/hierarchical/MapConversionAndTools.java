package nl.ralnotia.vle.gui.hierarchical;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleInputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleOutputPortI;
import nl.ralnotia.vle.wfd.CompositeModuleParameterI;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.PortDescrI;
import nl.ralnotia.vle.wfd.impl.Axis.Main;

/**
 * Class for mapping performed in the configure composite module returned in InsertCompositeAction
 * from VLEGraphEditor
 */
public class MapConversionAndTools {
	


/**
 * Holds mapping data for one module.
 */
public static class ModuleData {
    /**
     * Unmapped input ports, by name
     */
    HashSet<String> inputPorts = new HashSet<String>();
    /**
     * Unmapped output ports, by name
     */
    HashSet<String> outputPorts = new HashSet<String>();
    /**
     * Unmapped parameter ports, by name
     */
    HashSet<String> parameters = new HashSet<String>();
    /**
     * Mapping Data of input ports, by module.
     */
    private Hashtable<String, Mapping> inputPortMapping = new Hashtable<String, Mapping>();
    /**
     * Mapping Data of output ports, by module.
     */
    private Hashtable<String, Mapping> outputPortMapping = new Hashtable<String, Mapping>();
    /**
     * Mapping Data of parameters, by module.
     */
    private Hashtable<String, Mapping> parameterMapping = new Hashtable<String, Mapping>();
}

/**
 * Mapping of all ports and parameters
 */
private Hashtable<String, ModuleData> allModules = new Hashtable<String, ModuleData>();
/**
 * The composite module being edited; getCompositeModule writes the mapping back into this same
 * object.
 */
private CompositeModuleI cmodule;

/**
 * MapConversionAndTools constructor 
 * 
 * @param cmodule
 *            the composite module whose mapping is managed
 */
public MapConversionAndTools(CompositeModuleI cmodule) {
    // The init steps below depend on each other: module data must exist before the mapping tables,
    // and the explicit mappings must be in place before initEmptyMap fills the gaps.
    this.cmodule=cmodule;

    initModuleData();
    initInputPortsTable();
    initInputPortMapping();
    initOutputPortMapping();
    initParameterMapping();
    initEmptyMap();
    
}

/**
 * Builds the basic hash of modules measured in a selection and a mapping data.
 */
private void initModuleData() {

    for (ModuleI m : this.cmodule.getTopology().getModules()) {
    	
        // Several modules with the same instance ID are merged into one ModuleData entry.
        ModuleData mdata;
    	
        // This should be accessible from mapping tab
        // Now we will just fill the moduleData structure
        if ((mdata = allModules.get(m.getInstanceID())) == null) {
            allModules.put(m.getInstanceID(), mdata = new ModuleData());
        }
        for (InputPortI ip : m.getInputPorts()) {
            mdata.inputPorts.add(ip.getName());
        }
        for (OutputPortI op : m.getOutputPorts()) {
            mdata.outputPorts.add(op.getName());
        }
        for (ParameterI par : m.getParameters()) {
            mdata.parameters.add(par.getName());
        }
    }
}

/**
 * Builds the table of modules and ports which are already in a connection. After that it subtract
 * them fromt the inputPort Table. 
 * After that all ports in the last Table have no connection
 */
private void initInputPortsTable() {
    // Keyed by the target module's instance ID; each set holds the names of that module's input
    // ports that already have an incoming connection.
    Hashtable<String, HashSet<String>> connectedModules 
        = new Hashtable<String, HashSet<String>>();
    // for speed I have to have another connection hash table connecting modules to port set
    for (ConnectionI c : this.cmodule.getTopology().getConnections()) {
        // check if we can find module in fromPortTable
    	HashSet<String> ports;
        // Only the target end of a connection is recorded, so output ports are never treated as
        // connected.
        if ((ports=connectedModules.get(c.getTo().getInstanceID())) == null) {
        	connectedModules.put(c.getTo().getInstanceID(), ports = new HashSet<String>());
        }
        // I have to have here hashtable to check the behaviour with more than one connection
        ports.add(c.getTo().getName());
    }
    
    // substract connected input ports
    for (Map.Entry<String, ModuleData> entry : allModules.entrySet()) {
    	Set<String> connectedPorts = connectedModules.get(entry.getKey());
    	if (connectedPorts != null) {
        	// What is left in inputPorts afterwards are the input ports with no connection, the
        	// only ones that can still be exported.
        	entry.getValue().inputPorts.removeAll(connectedPorts);
    	}
    }
}

/**
 * Initializes and sets all mapped input ports to checkbox and mapping ling name
 */
public void initInputPortMapping() {	
    // Every existing composite input port starts out as exported under its current logical name,
    // keyed by the name of the real port it points to.
    for (InputPortI ip:cmodule.getInputPorts()) {
    	CompositeModuleInputPortI cmip = ((CompositeModuleInputPortI) ip);
    	Mapping map = new Mapping();
    	map.exported = Boolean.TRUE; // checked - exported
        map.logicalName = cmip.getName();
        PortDescrI pd = cmip.getRealPort();
        // If the real port refers to a module that is not in the topology, md is null and this
        // throws.
        ModuleData md = allModules.get(pd.getInstanceID());
        md.inputPortMapping.put(pd.getName(), map);
    }
}

/**
 * Initializes and sets all mapped output ports to checkbox and mapping ling name
 */
public void initOutputPortMapping() {
    for (OutputPortI op : cmodule.getOutputPorts()) {
    	// Prints each output port name to standard output while the table is built.
    	System.out.println(op.getName());
      	CompositeModuleOutputPortI cmop = ((CompositeModuleOutputPortI) op);
    	Mapping map = new Mapping();
    	map.exported = Boolean.TRUE; // checked - exported
        map.logicalName = cmop.getName();
        PortDescrI pd = cmop.getRealPort();
        ModuleData md = allModules.get(pd.getInstanceID());
        md.outputPortMapping.put(pd.getName(), map);
    }
}

/**
 * Initializes and sets all mapped paramaters to checkbox and mapping ling name
 */
public void initParameterMapping() {
    for (ParameterI par:cmodule.getParameters()) {
    	CompositeModuleParameterI cmpar = ((CompositeModuleParameterI) par);
    	Mapping map = new Mapping();
    	map.exported = Boolean.TRUE; // checked - exported
        map.logicalName = cmpar.getName();
        ParameterDescrI pd = cmpar.getRealParameter();
        ModuleData md = allModules.get(pd.getInstanceID());
        md.parameterMapping.put(pd.getName(), map);
    }

}

/**
 * Initializes and sets all empty input ports to checkbox and empty
 */
public void initEmptyMap() {
    // Gives every remaining unconnected port and parameter a default Mapping, so each ModuleData
    // table ends up covering both mapped and unmapped names.
    for (ModuleData entry : allModules.values()) {
    	// We have to set to ModuleMapping the unmapped ports too
    	// Now just remove mapped ports from input ports
    	// later will be maybe easier to use hashtables
    	entry.inputPorts.removeAll(entry.inputPortMapping.keySet());
    	entry.outputPorts.removeAll(entry.outputPortMapping.keySet());
    	entry.parameters.removeAll(entry.parameterMapping.keySet());
    	
    	for (String ipname : entry.inputPorts) {
    	    entry.inputPortMapping.put(ipname, new Mapping());
    	}
    	for (String opname : entry.outputPorts) {
    	    entry.outputPortMapping.put(opname, new Mapping());
    	}
    	for (String parname : entry.parameters) {
    	    entry.parameterMapping.put(parname, new Mapping());
    	}
    }
}

/**
 * Getter of a mapping for given input port. 
 * 
 * @param moduleID
 *            ModuleI instance ID
 * @return mapping list for given input port
 */
public Hashtable<String, Mapping> getInputPortMapping(String moduleID) {
    // Returns the live table, so edits made by the caller change what getCompositeModule writes
    // back; an unknown module ID throws a NullPointerException.
    return allModules.get(moduleID).inputPortMapping;
}

/**
 * Getter of a mapping for given output port. 
 * 
 * @param moduleID
 *            ModuleI instance ID
 * @return mapping list for given output port
 */
public Hashtable<String, Mapping> getOutputPortMapping(String moduleID) {
    return allModules.get(moduleID).outputPortMapping;
}

/**
 * Getter of a mapping for given parameter. 
 * 
 * @param moduleID
 *            ModuleI instance ID
 * @return mapping list for given parameter
 */
public Hashtable<String, Mapping> getParameterMapping(String moduleID) {
    return allModules.get(moduleID).parameterMapping;
}

 /**
  * Returning CompositeModule object with filled inputs by calling new
  * method from JAxB 
  * 
  * @return CommposutieModuleI object
  */
public CompositeModuleI getCompositeModule() {
	// Processing of the mapping data
	for (Map.Entry<String, ModuleData> emod : allModules.entrySet()) {
	    ModuleData md = emod.getValue();
	    String moduleID = emod.getKey();
	    
	    // For each port: an existing export is renamed or removed according to its flag, and a
	    // newly exported port gets a new composite port that points to the real one.
	    for (Map.Entry<String, Mapping> eip : md.inputPortMapping.entrySet()) {
    		String ipRealName = eip.getKey();
    		String ipLogicalName = eip.getValue().logicalName;
    		Boolean ipExported = eip.getValue().exported;
    		CompositeModuleInputPortI cmip = getCompositeModuleInputPortByRealName(moduleID, ipRealName);
	    	
    		if (cmip != null) {
    			// Auto-unboxing will throw if a Mapping was created without setting exported.
    			if (ipExported) {
    				cmip.setName(ipLogicalName); // TODO: Are we writing into JAXB-backed objects?
    			} else {
    				// Removes from the live input port list of cmodule.
    				cmodule.getInputPorts().remove(cmip);
    			}
    		} else {
    			if (ipExported) { // Create a new object pointing to the real port
    				// realIP is null if the module has no input port of this name, and its getType
    				// call would then throw.
    				InputPortI realIP = getInputPortByName(moduleID, ipRealName);
    				cmip = ConstantsAndUtils.getXmlFactory().createCompositeModuleInputPort();
    				PortDescrI pd = ConstantsAndUtils.getXmlFactory().createPortDescr();
    				pd.setInstanceID(moduleID);
    				pd.setName(ipRealName);
    				pd.setType(realIP.getType()); // XXX we should translate the resume port types to final port types
    				cmip.setRealPort(pd);
    				cmip.setName(ipLogicalName);
    				cmip.setType(realIP.getType()); // XXX for above reason
    				cmodule.getInputPorts().add(cmip);
    			}
    		}
    	}

        for (Map.Entry<String, Mapping> eop : md.outputPortMapping.entrySet()) {
    		String opRealName = eop.getKey();
    		String opLogicalName = eop.getValue().logicalName;
    		Boolean opExported = eop.getValue().exported;
    		CompositeModuleOutputPortI cmop = getCompositeModuleOutputPortByRealName(moduleID, opRealName);
	    	
    		if (cmop != null) {
    			if (opExported) {
    				cmop.setName(opLogicalName); // TODO: Are we writing into JAXB-backed objects?
    			} else {
    				cmodule.getOutputPorts().remove(cmop);
    			}
    		} else {
    			if (opExported) { // Create a new object pointing to the real port
    				OutputPortI realOP = getOutputPortByName(moduleID, opRealName);
    				cmop = ConstantsAndUtils.getXmlFactory().createCompositeModuleOutputPort();
    				PortDescrI pd = ConstantsAndUtils.getXmlFactory().createPortDescr();
    				pd.setInstanceID(moduleID);
    				pd.setName(opRealName);
    				pd.setType(realOP.getType()); // XXX we should translate the resume port types to final port types
    				cmop.setRealPort(pd);
    				cmop.setName(opLogicalName);
    				cmop.setType(realOP.getType()); // XXX for above reason
    				cmodule.getOutputPorts().add(cmop);
    			}
    		}
        }
        
        
        for (Map.Entry<String, Mapping> ep : md.parameterMapping.entrySet()) {
        	   String pRealName=ep.getKey();
        	   String pLogicalName =ep.getValue().logicalName;
        	   Boolean pExported = ep.getValue().exported;
        	   CompositeModuleParameterI cmp = getCompositeModuleParameterByRealName(moduleID,pRealName);
        	   if (cmp != null){
	               if (pExported){
	            	  cmp.setName(pLogicalName);
	               } else {
	                  cmodule.getParameters().remove(cmp);
	               }
	           } else {
	              if (pExported){
	                  ParameterI realP = getParameterByName(moduleID, pRealName);
	                  cmp = ConstantsAndUtils.getXmlFactory().createCompositeModuleParameter();
	                  ParameterDescrI pd = ConstantsAndUtils.getXmlFactory().createParameterDescr();
	                  pd.setInstanceID(moduleID);
	                  pd.setName(pRealName);
	                  pd.setType(realP.getType());
	                  cmp.setRealParameter(pd);
	                  cmp.setName(pLogicalName);
	                  cmp.setType(realP.getType());
	                  cmodule.getParameters().add(cmp);
	               }
	            }
        }
    }
	// Returns the same instance passed to the constructor, now changed in place.
	return cmodule;
}

/**
 * Helper to get an InputPortI in a ModuleI with given name.
 * 
 * @param moduleID
 *            Module instance ID
 * @param portName
 *            input port name
 * @return the InputPortI, if found in the created ModuleI object. Otherwise, null.
 */
private InputPortI getInputPortByName(String moduleID, String portName) {
    for (ModuleI m : cmodule.getTopology().getModules()) {
        if (m.getInstanceID().equals(moduleID)) {
            for (InputPortI ip : m.getInputPorts()) {
                if (ip.getName().equals(portName)) {
                    return ip;
                }
            }
        }
    }
    return null;
}


/**
 * Helper to get an CompositeModuleInputPort in a CompositeModule with given realname, belonging to the given module instanceID.
 * @param moduleID Module instance ID
 * @param portName input port name of the real port
 * @return the CompositeInputPort, if found in the created CompositeModuleI object. Otherwise, null.
 */
private CompositeModuleInputPortI getCompositeModuleInputPortByRealName(String moduleID, String portName)
{
	for (InputPortI ip : cmodule.getInputPorts())
	{
		CompositeModuleInputPortI cip = (CompositeModuleInputPortI) ip;
		// Matches on both module instance ID and real port name, because port names alone may
		// repeat across modules.
		if (cip.getRealPort().getInstanceID().equals(moduleID) && cip.getRealPort().getName().equals(portName))
		{
			return cip;
		}
	}
	return null;
}


/**
 * Helper to get an OutputPortI in a ModuleI with given name.
 * 
 * @param moduleID
 *            Module instance ID
 * @param portName
 *            output port name
 * @return the OutputPortI, if found in the created ModuleI object. Otherwise, null.
 */
private OutputPortI getOutputPortByName(String moduleID, String portName)
{
	for (ModuleI m : cmodule.getTopology().getModules())
	{
		if (m.getInstanceID().equals(moduleID))
		{
			for (OutputPortI op : m.getOutputPorts())
			{
				if (op.getName().equals(portName))
				{
					return op;
				}
			}
		}
	}
	return null;
}


/**
 * Helper to get an CompositeModuleOutputPort in a CompositeModule with given realname, belonging to the given module instanceID.
 * @param moduleID Module instance ID
 * @param portName output port name of the real port
 * @return the CompositeOutputPort, if found in the created CompositeModuleI object. Otherwise, null.
 */
private CompositeModuleOutputPortI getCompositeModuleOutputPortByRealName(String moduleID, String portName)

{
	for (OutputPortI op : cmodule.getOutputPorts())
	{
		CompositeModuleOutputPortI cop = (CompositeModuleOutputPortI) op;
		if (cop.getRealPort().getInstanceID().equals(moduleID) && cop.getRealPort().getName().equals(portName))
		{
			return cop;
		}
	}
	return null;
}


/**
 * Helper to get a ParameterI in a ModuleI with given name.
 * 
 * @param moduleID
 *            Module instance ID
 * @param parameterName
 *            parameter name
 * @return the ParameterI, if found in the created ModuleI object. Otherwise, null.
 */
private ParameterI getParameterByName(String moduleID, String parameterName) {
    for (ModuleI m : cmodule.getTopology().getModules()) {
        if (m.getInstanceID().equals(moduleID)) {
            for (ParameterI p : m.getParameters()) {
                if (p.getName().equals(parameterName)) {
                    return p;
                }
            }
        }
    }
    return null;
}


/**
 * Helper to get a CompositeParameter in a CompositeModuleI with given realname.
 * 
 * @param moduleID
 *            Module instance ID
 * @param parameterName
 *            parameter name of the real port
 * @return the CompositeModuleParameterI, if found in the created CompositeModuleI object. Otherwise, null.
 */
private CompositeModuleParameterI getCompositeModuleParameterByRealName(String moduleID, String parameterName) {
    for (ParameterI p : cmodule.getParameters()) {
    	CompositeModuleParameterI cp = ((CompositeModuleParameterI) p);
        if (cp.getRealParameter().getInstanceID().equals(moduleID)){
		  	if (cp.getRealParameter().getName().equals(parameterName)) {
		  			return cp;
		  	}
        }
    }
    return null;
}

/**
 * checks whether the logicalName already exists in the mapping
 * @param logicalName name of the mapped input port
 * @return false if such name already exists else true
 */
public boolean checkInputPortMapping(String logicalName) {

    for (ModuleData md : allModules.values()) {
	    	for (Mapping m : md.inputPortMapping.values()) {
	    	// Only exported mappings count, so an unexported mapping that has the same logical
	    	// name does not cause a clash.
	    	if (m.exported && m.logicalName.equals(logicalName)) {
					return false;
			}
    	}
    }
    // Returns true when the name is free to use, i.e. when no exported input port across all
    // modules already uses it.
    return true;
}

/**
 * checks whether the logicalName already exists in the mapping
 * @param logicalName name of the mapped output port
 * @return false if such name already exists else true
 */
public boolean checkOutputPortMapping(String logicalName) {

    for (ModuleData md : allModules.values()) {
    	for (Mapping m : md.outputPortMapping.values()) {
    		if (m.exported && m.logicalName.equals(logicalName)) {
					return false;
			}
    	}
    }
    return true;
}


/**
 * checks whether the logicalName already exists in the mapping
 * @param logicalName name of the mapped paramater
 * @return false if such name already exists else true
 */
public boolean checkParameterMapping(String logicalName) {

    for (ModuleData md : allModules.values()) {
    	for (Mapping m : md.parameterMapping.values()) {
    		if (m.exported && m.logicalName.equals(logicalName)) {
					return false;
			}
    	}
    }
    return true;
}


/**
 * Test method only
 * XXX This class should not have a main method.
 */
public static void main(String[] args) {
    try
    {
        CompositeModuleI cm = Main.createCompositeModule();
        MapConversionAndTools t = new MapConversionAndTools(cm);
        for (Map.Entry<String, ModuleData> entry : t.allModules.entrySet()) {
        	System.out.println("Module " + entry.getKey());
        	for (Map.Entry<String, Mapping> ip : entry.getValue().inputPortMapping.entrySet()) {
        		System.out.println("  iport:"+ip.getKey()+"  LogicalName:"+ip.getValue().logicalName+" Exported:"+ip.getValue().exported);
        	}
        	for (Map.Entry<String, Mapping> ip : entry.getValue().outputPortMapping.entrySet()) {
                System.out.println("  oport:"+ip.getKey()+"  LogicalName:"+ip.getValue().logicalName+" Exported:"+ip.getValue().exported);
            }
        	for (Map.Entry<String, Mapping> ip : entry.getValue().parameterMapping.entrySet()) {
                System.out.println("  parameter:"+ip.getKey()+"  LogicalName:"+ip.getValue().logicalName+" Exported:"+ip.getValue().exported);
            }
        }
    }
    catch (InstantiationException e) {
        e.printStackTrace();
    }
    catch (IllegalAccessException e) {
        e.printStackTrace();
    }
    catch (ClassNotFoundException e) {
        e.printStackTrace();
    }    
}

}

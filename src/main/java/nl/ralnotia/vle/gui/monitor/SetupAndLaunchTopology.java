/*
 * Reads a workflow topology from an XML file, applies parameter overrides and task-farming
 * settings taken from command-line arguments, submits it with a delegated grid credential, and
 * then watches the run until every module reports completion. The constructor fixes the order: the
 * topology must be loaded and the factory built before arguments are parsed, because parsing
 * writes into the topology through the factory. Submission sets rmClient, and both saving and
 * subscription depend on it. After submission the object listens to module notifications and stops
 * the JVM once the count of outstanding atomic modules reaches zero.
 */
package nl.ralnotia.vle.gui.monitor;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.fe.Gsi3GridProxyInit;
import nl.ralnotia.vle.gui.fe.rt.DelegationCredential;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.rt.RMClientImpl;
import nl.ralnotia.vle.rt.RTSMClientI;
import nl.ralnotia.vle.rt.RTSMClientImpl;
import nl.ralnotia.vle.rtsm.service.RTSMQNames;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.GetXMLFactory;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.ParameterDescrI;
import nl.ralnotia.vle.wfd.ParameterI;
import nl.ralnotia.vle.wfd.RangeI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TaskFarmingListI;
import nl.ralnotia.vle.wfd.TopologyI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.GlobusCredentialException;

/**
 * Registers itself with the notification consumer, so notificationOccured is the callback that
 * ends the program.
 */
public class SetupAndLaunchTopology implements MonitoringEventListener {
    
    /**
     * MonitoringEventListener and related fields used for monotoring
     * the workflow execution
     */
    ServiceNotificationConsumer notificationConsumer = null;
    
    /**
     * Assigned by launchTopology on submission and read afterwards by setupNotification and
     * saveTopology.
     */
    RMClientI rmClient = null;
    
    /**
     * Maps a module instance ID to its name so notification lines can show the name; if the same
     * ID occurs in several farmed topologies, the later put replaces the earlier entry.
     */
    HashMap<String,String> idToName = new HashMap<String,String>();
    
    /**
     * Number of atomic-module completions still expected across all farmed topologies; it is
     * decremented only inside the synchronized callback.
     */
    int nModules = 0;
    
    
    /**
     * Factory for setting up task farming information
     */
    VLEXMLFactory factory ;
    
    
    /**
     *  Information for task farming
     */
    TaskFarmingI farmingInfo;
    /**
     * These hold the objects created for the most recent farm option; each -farmrange or -farmlist
     * replaces them, while the topology keeps every added TaskFarmingI.
     */
    RangeI       rangeInfo;
    TaskFarmingListI    listInfo;
    ParameterDescrI     parameterDescr;
    
    
    /**
     * Save filename
     */
    String saveFilename = null;




    /**
     * args[0] must be the topology file; main has already rejected an empty array.
     */
    public SetupAndLaunchTopology(String[] args) throws Exception{

        loadTopology(args[0]);
        instantiateFactory();
        parseCommandLineArgumentsAndSetupTopology(args);
        launchTopology();
        setupNotification();
    }
    
    
    
    void loadTopology(String fileName){
        
        try { 
            XMLDecoder decoder = ConstantsAndUtils.getXmlFactory().createXMLDecoder(new FileInputStream(fileName));
            Object o = decoder.readObject();
            topology = (TopologyI)o;
        } catch(Exception e) {
            System.out.println("Failed to open topology xml");
             System.exit(0);
        }
    }
    
    /**
     * Parse command line arguments and update topology parameters accordingly
     * 
     * The possible arguments to change the parameters:
     * 
     *  -paramvalue  <ModuleName.ModuleID.ParameterName> <Value> --- Change the parameter with supplied value (handle strings with multiple words as well)
     *  -farmrange  <ModuleName.ModuleID.ParameterName> <Begin> <End> <Interval> --- Task farming with the supplied range
     *  -farmlist  <ModuleName.ModuleID.ParameterName> <N> <List Values> ---  Task farming with the list of N supplied values
     *  -save  <File Name> --- Save the submitted topology into the given file
     * 
     */
    void parseCommandLineArgumentsAndSetupTopology(String[] args) throws Exception {
        
       // Index 0 holds the topology file, so option parsing starts at 1.
       int i = 1;
       while (i < args.length){
        
          // A token matching no option is consumed and ignored, and the loop moves on.
          String type = args[i++];
                      
          if (type.equals("-farmrange")){
              // i now points at the module argument, and four values are needed at i..i+3; for
              // example, with length 6 and i = 2, 2+3 = 5 < 6 passes.
              if (i+3<args.length){
                  String moduleNameIDParam = args[i++];
                  String begin = args[i++];
                  String end   = args[i++];
                  String step  = args[i++];
                  
                  setupRangeFarmInfo(moduleNameIDParam,begin,end, step);
                  
                  System.out.printf("\nRange for module %s: begin %s end %s step %s ", moduleNameIDParam, begin, end, step);
              }
              else { 
                  System.out.println("Wrong farm range arguments");
                  System.exit(0);                 
              }
          }
          else 
          if (type.equals("-farmlist")){
              String moduleNameIDParam = args[i++];
                              
              // The count is read before the bounds check; a non-numeric count throws
              // NumberFormatException out of the constructor.
              int nList = new Integer(args[i++]);             
              // For example, with "-farmlist Sim.1.seed 3 a b c" at the end of args, i points at
              // "a" and i+3 equals args.length, so the three values fit.
              if (i+nList<=args.length){
                  String[] listValues= new String[nList];                                  

                  for (int j=0;j<nList;j++){
                      listValues[j]= args[i++]; 
                  }
                  setupListFarmInfo(moduleNameIDParam,nList, listValues);
                  System.out.printf("\nList for module %s with values ", moduleNameIDParam);
                  for(String v:listValues){
                      System.out.printf("\n  %s",v);
                  }             
              } 
              else { 
                  System.out.println("Wrong farm list arguments");
                  System.exit(0);  
              }
          } 
          else if (type.equals("-paramvalue")){
         
              String moduleNameIDParam = args[i++];             
              String value = args[i++];
                            
              // Join the following words into the value until the next option
              while (i<args.length){ 
                 // Stops joining at the next recognised option; for example, "-paramvalue
                 // Sim.1.msg hello world -save out.xml" yields the value "hello world".
                 if (args[i].equals("-farmrange")||
                     args[i].equals("-farmlist")||
                     args[i].equals("-paramvalue")||
                     args[i].equals("-save")){
                     break;
                 }
                 value = value + " " + args[i++];
              }

              // Values are only collected here; they are written into module parameters by
              // setupParameter after all options are read, so a later -paramvalue for the same key
              // wins.
              insertModuleParameterValueTriplet(moduleNameIDParam,value);             
              System.out.printf("\nParameter value for module %s with value %s ", moduleNameIDParam, value);                
          } else if (type.equals("-save")){
             saveFilename = args[i++];              
          }
       }
        
       // Runs once after the loop, so a module whose ID was expanded from "all" gets its values
       // applied together with the explicitly named ones.
       setupParameter();
    }
    
    void setupRangeFarmInfo(String moduleNameIdParamName, String begin, String end, String interval){
        
        try{
        
            farmingInfo = factory.createTaskFarming();

            rangeInfo = factory.createRange();

            // Begin, end and interval are parsed as BigDecimal; an unparsable string lands in the
            // catch below and exits with status 1.
            rangeInfo.setBegin(new BigDecimal(begin));

            rangeInfo.setEnd(new BigDecimal(end));

            rangeInfo.setInterval(new BigDecimal(interval));

            // Only the instance ID and parameter name are kept in the descriptor; the module name
            // part does not go into it.
            parameterDescr = parseParameterDescription(moduleNameIdParamName);


            farmingInfo.setParameter(parameterDescr);
            farmingInfo.setRange(rangeInfo);

            topology.getTaskFarming().add(farmingInfo);
        }
        catch(Exception e){
            System.out.println( "Failed to setup task farming info");
            System.exit(1);
        }
    }
    
    /**
     * Unlike the range variant, a failure here is only printed and parsing continues without this
     * farm entry.
     */
    void setupListFarmInfo(String moduleNameIdParamName, int nList, String[] listValues){
        
        try{
        
            farmingInfo = factory.createTaskFarming();
            listInfo    = factory.createTaskFarmingList();

            listInfo.setElement(listValues);

            parameterDescr = parseParameterDescription(moduleNameIdParamName);

            farmingInfo.setParameter(parameterDescr);
            farmingInfo.setList(listInfo);

            topology.getTaskFarming().add(farmingInfo);
        } catch(Exception e){
            System.out.println("Failed to setup task farming info");
        }
    }
    
    ParameterDescrI parseParameterDescription(String moduleNameIdParamName){
        
        ParameterDescrI result=null;
        
        // Splits "Name.ID.Param" on literal dots; for example, "Sim.3.seed" gives instance ID "3"
        // and name "seed", and any further dot-separated parts are ignored.
        String[] modNameIdPar = moduleNameIdParamName.split("\\.");
        
        // If there are fewer than three parts, the index exception is caught, so the returned
        // descriptor may lack its ID or name; it is null only if creating it failed.
        try{
            result = factory.createParameterDescr();
            result.setInstanceID(modNameIdPar[1]);
            result.setName(modNameIdPar[2]); 
        }
        catch(Exception e){
            System.out.println("Failed to create parameter description");
        }
        
        return result;
    }
    
    void instantiateFactory() throws Exception{
        // The factory must exist before any farm option is parsed, because the setup methods
        // create their objects through it.
        factory = GetXMLFactory.get("Axis");
        
        farmingInfo = factory.createTaskFarming();
        rangeInfo    = factory.createRange();
        listInfo = factory.createTaskFarmingList();

    }
    
    /**
     * Parse the moduleParam and put the parsed Module Name, ID and parameter name with its value into this map
     */
    HashMap<String,HashMap<String,String>> moduleNameID_parameterNameValue = new HashMap<String,HashMap<String,String>>();
    
    void insertModuleParameterValueTriplet(String moduleParam, String value){
        // Expects exactly the Name.ID.Param form; fewer than three parts throws
        // ArrayIndexOutOfBoundsException to the caller.
        String[] moduleName_ID_ParameterName = moduleParam.split("\\.");
        String moduleName = moduleName_ID_ParameterName[0];
        String moduleID = moduleName_ID_ParameterName[1];
        String moduleNameID = moduleName_ID_ParameterName[0] + "." + moduleName_ID_ParameterName[1]; 
        String parameterName = moduleName_ID_ParameterName[2];        
        
        // "all" in any letter case expands to one recursive call per module with that name, each
        // using the module's real instance ID; for example, Sim modules with IDs 1 and 4 produce
        // the keys "Sim.1" and "Sim.4".
        if (moduleID.equalsIgnoreCase("all")) {
            System.out.println("Changing for all modules named: "+moduleName);
            List<ModuleI> modules = topology.getModules();
            for (ModuleI currentModule:modules){
                if (currentModule.getName().equals(moduleName)){
                    String currModuleID = currentModule.getInstanceID();
                    insertModuleParameterValueTriplet(moduleName+"."+ currModuleID+"."+parameterName,value); 
                }
            }
        } else {
            System.out.println("Changing for single module: "+moduleNameID);
            // Creates the inner map on first use of a Name.ID key; repeating a parameter for the
            // same key overwrites the earlier value.
            if (!moduleNameID_parameterNameValue.containsKey(moduleNameID)){
                HashMap<String,String> paramValue = new HashMap<String,String>();
                paramValue.put(parameterName,value);
                moduleNameID_parameterNameValue.put(moduleNameID, paramValue);
            } else {
                HashMap<String,String> paramValue = moduleNameID_parameterNameValue.get(moduleNameID);
                paramValue.put(parameterName,value);
            }
        }
    }
    
    void setupParameter(){
        
        List<ModuleI> modules = topology.getModules();
        
        if (modules.size()>0){
            for(ModuleI currentModule:modules){
                // Keys are matched as name + "." + instanceID, the same form
                // insertModuleParameterValueTriplet stores.
                String currentModuleName_ModuleID = currentModule.getName()+"."+currentModule.getInstanceID();
                if (moduleNameID_parameterNameValue.containsKey(currentModuleName_ModuleID)){
                    HashMap<String,String> paramValue = moduleNameID_parameterNameValue.get(currentModuleName_ModuleID);
                    List<ParameterI> parameters = currentModule.getParameters();
                    if (parameters.size()>0){
                        for(ParameterI currentParameter:parameters){
                            // Overrides naming a parameter the module does not have are skipped
                            // without a message.
                            if (paramValue.containsKey(currentParameter.getName())){
                                currentParameter.setValue(paramValue.get(currentParameter.getName()));
                                System.out.println("Setup parameter "+currentParameter.getName()+ " of module "+currentModule.getName()+ " into "+paramValue.get(currentParameter.getName()));
                            } 
                        }
                    }
                    // Modules that received overrides are not listed below; only untouched modules
                    // have their current parameter values printed.
                    continue;
                }
                System.out.println("Module name : "+currentModule.getName()+" Module ID "+currentModule.getInstanceID());
                
                List<ParameterI> parameters = currentModule.getParameters();
                if (parameters.size()>0){
                    for(ParameterI currentParameter:parameters){
                        System.out.println("     "+currentParameter.getName() + "  "+currentParameter.getValue());
                    }
                }
            }
        }
    }
    
    /**
     * Starts the topology
     */
   
    void launchTopology() throws Exception{

        /**
        * Initialise proxy
        */
        System.out.println("Proxy initialization");
        // Returns the default credential, or one obtained through a modal dialog; a cancelled
        // dialog yields null here.
        GlobusCredential cred = initProxy();
        if (cred == null){
           System.out.println("Proxy initialization error");
           System.exit(1);
        }
        
        /**
        * Delegate credential
        */                      
        System.out.println("Delegating credential");
        EndpointReferenceType delegationEPR;
        delegationEPR = DelegationCredential.getDelegationCredential();

        System.out.println("Delegation EPR: "+delegationEPR);
        if ( delegationEPR == null ){
          System.out.println("Delegation error");
          System.exit(1);
        }

   
        /**
        * Submit topology
        */
        System.out.println("Submitting topology");
        // A null farmed-topology array is treated as a failed submission.
        rmClient = RMClientImpl.getRmClientByTopologySubmission(topology, delegationEPR);
        if ( rmClient.getFarmedTopologies() == null ){
          System.out.println("Submission error");
          System.exit(1);
        }
        System.out.println("Topology Submitted");

        // Saving happens only after a successful submission, so the saved file can include the RM
        // client as well as the topology.
        if (saveFilename!=null){
            saveTopology(topology);
        }
    }
    
    void setupNotification() throws Exception{
        
        notificationConsumer = new ServiceNotificationConsumer();
        notificationConsumer.addMonitoringEventListener(this);       
        System.out.println("Subscribing to module notifications");
        
        nModules = 0;
        for(ModuleI m: topology.getModules()){
            if (m instanceof AtomicModuleI) {
               nModules++;
            }
        }
        // The total is atomic modules per topology times the number of farmed copies; for example,
        // 3 atomic modules and 4 farmed topologies require 12 DONE events.
        nModules *= rmClient.getFarmedTopologies().length;
   
        TopologyI[] farmedTopologies = rmClient.getFarmedTopologies();
        // EPRs are indexed in parallel with the farmed topologies, so the two arrays are expected
        // to have the same length and order.
        EndpointReferenceType[] farmedEPRS = rmClient.getRTSMEPRs();
      
        int nFarmedTopologies = farmedTopologies.length;
      
        
        for(int i = 0 ;i<nFarmedTopologies ;i++){
      
            RTSMClientI curRtsm = RTSMClientImpl.getRtsmClientByRtsmEpr(farmedTopologies[i], farmedEPRS[i]);    

            for(ModuleI m:farmedTopologies[i].getModules()){
                if (m instanceof AtomicModuleI) {      
                    idToName.put(m.getInstanceID(),m.getName());
                    // Each atomic module gets two subscriptions: status changes, which drive the
                    // completion count, and the last stdout line, which is only printed.
                    subscribeNotification(curRtsm, m.getInstanceID(), RTSMQNames.RP_MODULE_STATUS);
                    subscribeNotification(curRtsm, m.getInstanceID(), RTSMQNames.RP_STDOUT_LAST_STRING);
                }
            }
        }

    }
    
    /**
     * Subscribe for module notification for special RP Types
     * @param curRtsmClient The rtsm client connected to the rtsm flow
     * @param moduleID The modules ID of whish we are getting notification
     * @param RP_TYPE  The resource property type for notification
     */
    void subscribeNotification(RTSMClientI curRtsmClient, String moduleID, QName RP_TYPE) throws Exception {

        // Looks up the module's runtime endpoint through the RTSM client and subscribes the shared
        // consumer to one resource property of that module.
        notificationConsumer.subscribeNotification(curRtsmClient.getModuleRT(moduleID).getEpr(), moduleID, RP_TYPE);
    }
    
    /**
     * Synchronized so that the decrement and the zero check are not interleaved between concurrent
     * notifications.
     */
    public synchronized void notificationOccured(MonitoringEvent e) {

        String message = e.getSource().toString(); 
        System.out.println("Module " + idToName.get(e.getID()) + " " + message ) ;

        // Only status events whose text contains "DONE" count toward completion; stdout events are
        // just printed.
        if ( RTSMQNames.RP_MODULE_STATUS.equals(e.getType()) && message.contains("DONE") ){
            nModules--;
        }

        if ( nModules==0 ){
            System.out.println("All modules done executing");
            System.exit(0);
        }
    }
    
    
    
    /**
     * Implements main for this part of code
     */
    public static void main(String[] args) throws Exception {
        
        // With no arguments the program prints usage and exits with status 0 before any topology
        // is read.
        if (args.length==0){
            System.out.println("Usage : ");
            System.out.println("<main-program> <topology.xml> [non-farming options] [farm range options] [farm list options]\n");
            System.out.println("Where : ");
            System.out.println("<main-program>        :  Current script you had executed or ");
            System.out.println("                         java nl.ralnotia.vle.gui.monitor.SetupAndLaunchTopology (after correct CLASSPATH setup)\n");
            System.out.println("<topology.xml>        :  WSVLAM topology xml, workflow description you wanted to run via command line\n");
            System.out.println("[non-farming options] :  Setting up no farming parameter values");
            System.out.println("                         [ -paramvalue ModuleName.ModuleID.ParameterName Value ]\n");
            System.out.println("[farm range  options] :  Setting up farming parameter values with range");
            System.out.println("                         [ -farmrange  ModuleName.ModuleID.ParameterName Start End Step]\n");
            System.out.println("[farm list   options] :  Setting up farming parameter values with list of values ");
            System.out.println("                         [ -farmlist ModuleName.ModuleID.ParameterName N val_1 val_2 val3_ ... val_N ]");
            System.out.println("                         where N is number of values in list");
            System.exit(0);   
        }
        
        System.out.println("Setup and launch topology file : \n  "+args[0]+"\n\nWith parameter settings : ");
       
        // Everything runs inside the constructor; the process then stays alive until
        // notificationOccured calls System.exit.
        new SetupAndLaunchTopology(args);
    }
    
    
    public void saveTopology(TopologyI topology){

        BufferedOutputStream stream = null;

        try {
            // Writes to the file named by -save, not to a name passed in.
            stream = new BufferedOutputStream(new FileOutputStream(saveFilename));

            XMLEncoder encoder = new XMLEncoder(stream);
            // All three configurers are applied before any write so that the custom types of the
            // RM client and topology can be encoded.
            ConstantsAndUtils.getXmlFactory().configureXMLEncoder(encoder);  
            MainGraphPanel.configureEncoderStatic(encoder);
            RMClientImpl.configureEncoder(encoder);
            
            // When present, the RM client is written before the topology, so a reader gets them in
            // that order.
            if (rmClient!=null){
               encoder.writeObject(rmClient); 
            }
            
            encoder.writeObject(topology);

            // Errors are printed and swallowed, so a failed save does not stop monitoring.
            encoder.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (Exception e) { }
            }
        }
    }   
    
    
    String fileName = null;
    /**
     * Set by loadTopology and read by every later step, including argument parsing.
     */
    TopologyI topology = null;
    MonitorExecution monitor = null;
    
    private GlobusCredential initProxy(){
        Gsi3GridProxyInit   proxyDialog;
        
        // The dialog is created even when a default credential exists; it is shown only in the
        // catch.
        proxyDialog = new Gsi3GridProxyInit();
      
        try{
            GlobusCredential cred = null;
            cred = GlobusCredential.getDefaultCredential();
            return cred;        
        } catch (GlobusCredentialException | RuntimeException e){
            /**
             * No credential , prompt for one ...
             */
            proxyDialog.setSize(400,100);
            ConstantsAndUtils.centerComponent(proxyDialog);
            proxyDialog.setModal(true);
            proxyDialog.setCloseOnSuccess(true);
            // Being modal, setVisible blocks until the dialog closes, so getProxy is read after
            // the user has finished.
            proxyDialog.setVisible(true);
            proxyDialog.dispose();
            return proxyDialog.getProxy();
        }                
    }
    
}

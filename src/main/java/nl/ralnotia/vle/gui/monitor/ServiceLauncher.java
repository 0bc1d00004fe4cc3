/*
 * Connects the GUI to a remote RTSM service, either by creating a new topology instance or by
 * attaching to an existing one, and then looks up module endpoints inside that instance. launch
 * first gets a delegated credential endpoint from the delegation factory, then sends that endpoint
 * with the topology to the RTSM factory, which returns the instance endpoint.
 * ServiceLauncherAttach skips both steps and builds the instance port type from an endpoint the
 * caller supplies. getModuleEPR needs that instance port type and keeps the last module port type
 * it built. Progress steps go to registered MonitoringEventListeners, and caught failures are
 * printed, not rethrown.
 */
package nl.ralnotia.vle.gui.monitor;

import java.rmi.RemoteException;
import java.security.cert.X509Certificate;

import javax.swing.event.EventListenerList;
import javax.xml.rpc.ServiceException;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMResponseElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMTopologyRequestElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.RTSMFactoryPortType;
import nl.ralnotia.vle.htopology.RTSM.Factory.service.RTSMFactoryServiceAddressingLocator;
import nl.ralnotia.vle.htopology.RTSM.GetModuleRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleResponseElement;
import nl.ralnotia.vle.htopology.RTSM.ModulePortType;
import nl.ralnotia.vle.htopology.RTSM.RTSMPortType;
import nl.ralnotia.vle.htopology.RTSM.service.RTSMServiceAddressingLocator;
import nl.ralnotia.vle.htopology.VLETopology;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.axis.util.Util;
import org.globus.delegation.DelegationUtil;
import org.globus.gsi.GlobusCredential;
import org.globus.wsrf.impl.security.authorization.HostAuthorization;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.globus.wsrf.security.Constants;
import org.globus.wsrf.utils.AddressingUtils;

public class ServiceLauncher {

    /**
     * Set only by the constructor and sent as the topology in the factory create request.
     */
    private VLETopology topology;
    /**
     * Both factory fields are rebuilt from the configured URI on each launchTopology call.
     */
    private EndpointReferenceType rtsmFactoryEPR;
    private RTSMFactoryPortType rtsmFactoryPortType;
    private final RTSMFactoryServiceAddressingLocator rtsmFactoryLocator = new RTSMFactoryServiceAddressingLocator();
    /**
     * Set by ServiceLauncherAttach or launchTopology, cleared when a launch fails, and returned by
     * getRTSMEPR.
     */
    private EndpointReferenceType rtsmInstanceEPR;
    private RTSMPortType rtsmInstancePortType;
    private final RTSMServiceAddressingLocator rtsmInstanceLocator = new RTSMServiceAddressingLocator();
    /**
     * First holds the delegation factory address, then the delegated credential endpoint.
     * launchTopology sends whatever this holds when it runs, because a failure in initDelegation
     * does not stop the launch.
     */
    private EndpointReferenceType delegationEPR;
    /**
     * Overwritten each time getModuleEPR builds a module port type, and read back through
     * getLastModulePortType.
     */
    ModulePortType modulePortType;

    public ServiceLauncher(VLETopology aTopology) {
        topology = aTopology;
    }

    /**
     * Attach service launcher to rtsmEPR
     */
    public void ServiceLauncherAttach(EndpointReferenceType rtsmEPR) {
        rtsmInstanceEPR = rtsmEPR;
        try {
            rtsmInstancePortType = rtsmInstanceLocator.getRTSMPortTypePort(rtsmInstanceEPR);
        } catch (Exception e) {
            System.out.println("Failed to recreate rtsm Port Type (ServiceLauncher:76)");
            return;
        }
        // This event fires only when the port type was built; a failure is only printed.
        fireMonitoringEvent(new MonitoringEvent("RTSM PortType recreated"));
    }

    /**
     * Launches new topology
     */
    public void launch() {
        // Delegation must come first because launchTopology puts delegationEPR into the create
        // request.
        initDelegation();
        launchTopology();
    }

    /**
     * Any failure is printed and clears the instance EPR and port type, so getRTSMEPR returns
     * null after a failed launch.
     */
    void launchTopology() {
        try {
            rtsmFactoryEPR =
                    new EndpointReferenceType(new Address(Configuration.getInstance().getRtsmFactoryURI().toASCIIString()));
            rtsmFactoryPortType = rtsmFactoryLocator.getRTSMFactoryPortTypePort(rtsmFactoryEPR);
            CreateRTSMResponseElement createResponse = null;
            CreateRTSMTopologyRequestElement createRTSMTopologyRequest = new CreateRTSMTopologyRequestElement();
            createRTSMTopologyRequest.setEndpointReference(delegationEPR);
            createRTSMTopologyRequest.setTopology(topology);
            fireMonitoringEvent(new MonitoringEvent("Contacting RTSM Factory"));
            // A remote call; the endpoint in the response identifies the newly created RTSM
            // instance.
            createResponse = rtsmFactoryPortType.createRTSMTopology(createRTSMTopologyRequest);
            rtsmInstanceEPR = createResponse.getEndpointReference();
            rtsmInstancePortType = rtsmInstanceLocator.getRTSMPortTypePort(rtsmInstanceEPR);
            fireMonitoringEvent(new MonitoringEvent("Create RTSM Instance"));

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Failed to initialize RTSM Factory (ServiceLauncher:76)");
            rtsmInstanceEPR = null;
            rtsmInstancePortType = null;
        }
    }

    /**
     * Returns the EPR of the module with the given instance ID
     *
     * @param instanceID ID of the module to get
     * @return the module's EPR, or null if it could not be obtained
     */
    public EndpointReferenceType getModuleEPR(String instanceID) {
        EndpointReferenceType moduleEPR = null;
        try {
            System.out.println("TEST " + instanceID + " " + rtsmInstancePortType);
            // Needs launch or ServiceLauncherAttach to have set rtsmInstancePortType first.
            if (rtsmInstancePortType == null) {
                return null;
            }
            // If building the module port type below throws ServiceException, moduleEPR is already
            // set and is still returned, while modulePortType keeps its previous value.
            GetModuleResponseElement response = rtsmInstancePortType.getModule(new GetModuleRequestElement(instanceID));
            moduleEPR = response.getEndpointReference();
            modulePortType = rtsmInstanceLocator.getModulePortTypePort(moduleEPR);
        } catch (ServiceException e) {
            System.out.println("ServiceException: Failed to getModuleEPR (ServiceLauncher:96)");
        } catch (RemoteException e) {
            System.out.println("RemoteException: Failed to getModuleEPR (ServiceLauncher:99)");
        }
        return moduleEPR;
    }

    /**
     * Null until a getModuleEPR call has built a module port type.
     */
    public ModulePortType getLastModulePortType() {
        return modulePortType;
    }

    /**
     * Contact the delegation factory to start delegation and get
     * a delegationEPR.
     */
    void initDelegation() {
        try {
            fireMonitoringEvent(new MonitoringEvent("Contact delegation Factory"));
            // obtain the certificate to use for delegation from the delegation service
            // we need to obtin an anyType epr to delegation factory service
            delegationEPR =
                    AddressingUtils.createEndpointReference(Configuration.getInstance().getDelegationFactoryServiceURI().toASCIIString(), null);

            // Uses host authorization and requires signatures for both GSI secure messages and GSI
            // transport in the calls below.
            ClientSecurityDescriptor clientSecurity = new ClientSecurityDescriptor();
            clientSecurity.setAuthz(HostAuthorization.getInstance());
            clientSecurity.setGSISecureMsg(Constants.SIGNATURE);
            clientSecurity.setGSITransport(Constants.SIGNATURE);

            // Registers the Globus transport handlers before the secured calls that follow.
            Util.registerTransport();

            // Fetches the delegation service's certificate chain. Its first certificate is the one
            // the delegated credential is bound to, and an empty chain throws, which the catch
            // below handles.
            X509Certificate[] certsToDelegateOn =
                    DelegationUtil.getCertificateChainRP(delegationEPR, clientSecurity);

            X509Certificate certToSign = certsToDelegateOn[0];
            fireMonitoringEvent(new MonitoringEvent("Delegating Credentials"));
            // Delegates the local default credential with 216000 as the lifetime argument. The
            // returned endpoint replaces the factory address in delegationEPR.
            delegationEPR = DelegationUtil.delegate(Configuration.getInstance().getDelegationFactoryServiceURI().toASCIIString(),
                    GlobusCredential.getDefaultCredential(), certToSign, 216000,
                    false, clientSecurity);

        } catch (Exception e) {
            System.out.println("Failed to obtain delegation credential (ServiceLauncher:143)");
        }
    }

    /**
     * Shared by the add, remove and fire methods; listeners are registered under the
     * MonitoringEventListener class key.
     */
    protected EventListenerList listenerList = new EventListenerList();

    public void addMonitoringEventListener(MonitoringEventListener listener) {
        listenerList.add(MonitoringEventListener.class, listener);
    }

    public void removeMonitoringEventListener(MonitoringEventListener listener) {
        listenerList.remove(MonitoringEventListener.class, listener);
    }

    void fireMonitoringEvent(MonitoringEvent evt) {
        Object[] listeners = listenerList.getListenerList();
        // getListenerList returns a flat array of class and listener pairs, so the loop steps by
        // two and reads each listener at i + 1. Listeners run one after another on the caller's
        // thread.
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == MonitoringEventListener.class) {
                ((MonitoringEventListener) listeners[i + 1]).notificationOccured(evt);
            }
        }
    }

    /**
     * Returns null before launch or attach, and after a failed launch.
     */
    public EndpointReferenceType getRTSMEPR() {
        return rtsmInstanceEPR;
    }
}

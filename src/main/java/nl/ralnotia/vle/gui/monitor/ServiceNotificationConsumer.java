package nl.ralnotia.vle.gui.monitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.Main;
import nl.ralnotia.vle.upnp.UpnpNatTraversal;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.AttributedURI;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.apache.axis.types.URI;
import org.globus.wsrf.NotifyCallback;
import org.globus.wsrf.ResourceException;
import org.globus.wsrf.core.notification.ResourcePropertyValueChangeNotificationElementType;
import org.oasis.wsn.NotificationProducer;
import org.oasis.wsn.Subscribe;
import org.oasis.wsn.TopicExpressionType;
import org.oasis.wsn.WSBaseNotificationServiceAddressingLocator;
import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

/**
 * This class is the logical endpoint of the notification mechanism.
 * It is called for every notification and passes by an own listener.
 */
public class ServiceNotificationConsumer implements NotifyCallback {

    EndpointReferenceType consumerEPR;
    /**
     * Filled by subscribeNotification and read by deliver. It is keyed by the text of the first
     * child of the first reference property in the module EPR.
     */
    Map<String, String> resourceKeyToModuleID = new ConcurrentHashMap<String, String>();

    /**
     * This sets up the listener, we need a locally reachable port for this.
     * We register this and add a nat translation via uPNP
     */
    public ServiceNotificationConsumer() {
        try {
            // Registers this object as the callback; consumerEPR is the address given to producers
            // when subscribing.
            consumerEPR = Main.getNotificationConsumerManager().createNotificationConsumer(this);
            if (Configuration.getInstance().isUseUPNP()) {
                // Waits up to 10000 ms for a UPnP gateway. Without one the whole process exits,
                // since the locally bound address would not be reachable from outside.
                if (!UpnpNatTraversal.waitForUPNP(10000)) {
                    System.err.println("could not find UPNP Gateway. Exiting");
                    System.exit(-1);
                }
                AttributedURI aURI = consumerEPR.getAddress();
                // Rewrites the advertised host to the external address and maps the same port
                // through the gateway, so remote producers can reach this consumer.
                aURI.setHost(UpnpNatTraversal.getExternalAddress());
                UpnpNatTraversal.mapPort(aURI.getPort());
                consumerEPR.setAddress(aURI);
            }
        } catch (URI.MalformedURIException ex) {
            Logger.getLogger(ServiceNotificationConsumer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ResourceException e) {
            System.out.println("Resource exception");
            e.printStackTrace();
        }
    }

    /**
     * Deliver the notification and fire it to our eventlistner for the GUI
     */
    public void deliver(List topicPath, EndpointReferenceType producer, Object message) {
        // Assumes every message is a resource property value change; any other type throws
        // ClassCastException.
        ResourcePropertyValueChangeNotificationElementType notif_elem = (ResourcePropertyValueChangeNotificationElementType) message;
        ResourcePropertyValueChangeNotificationType notif = notif_elem.getResourcePropertyValueChangeNotification();
        String notifString = "";
        if (notif != null) {
            // Concatenates all new-value elements into a single string. If notif is null, the
            // event carries an empty string.
            MessageElement mNew[] = notif.getNewValue().get_any();
            for (MessageElement m : mNew) {
                notifString += m.getValue();
            }
        }
        ReferencePropertiesType rpt = producer.getProperties();
        // Must use the same key extraction as subscribeNotification. An unknown key yields a null
        // moduleID.
        String moduleID = resourceKeyToModuleID.get(rpt.get_any()[0].getChildElements().next().toString());
        // The first entry of topicPath is taken as the topic QName; an empty list throws here.
        fireMonitoringEvent(new MonitoringEvent(notifString, moduleID, (QName) topicPath.get(0)));
    }

    /**
     * Remove the notification consumer such that notifications are
     * no longer delivered to this endpoint.
     */
    public void unsubscribeNotification() {
        try {
            Main.getNotificationConsumerManager().removeNotificationConsumer(consumerEPR);
        } catch (ResourceException ex) {
            Logger.getLogger(ServiceNotificationConsumer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Subscribe at the given module with the given ResourceProperty to it
     *
     * @param moduleEPR   EPR of the module
     * @param moduleID    ID of the module
     * @param RP_TYPE     Resource property to subscribe to
     * @throws Exception  if the subscription fails
     */
    public void subscribeNotification(EndpointReferenceType moduleEPR, String moduleID, QName RP_TYPE) throws Exception {
        try {

            TopicExpressionType topicExpression = new TopicExpressionType();

            topicExpression.setDialect("http://docs.oasis-open.org/wsn/2004/06/TopicExpression/Simple");
            topicExpression.setValue(RP_TYPE);

            Subscribe request = new Subscribe();
            // Asks producers for wrapped Notify messages, which is the form deliver unpacks.
            request.setUseNotify(Boolean.TRUE);
            request.setConsumerReference(consumerEPR);
            request.setTopicExpression(topicExpression);

            // Locate the notification producer’s endpoint reference
            WSBaseNotificationServiceAddressingLocator notificationLocator =
                    new WSBaseNotificationServiceAddressingLocator();

            NotificationProducer producerPort =
                    notificationLocator.getNotificationProducerPort(moduleEPR);

            ReferencePropertiesType rpt = moduleEPR.getProperties();
            // The mapping is recorded before subscribing, so a notification that arrives before
            // subscribe returns finds its module.
            resourceKeyToModuleID.put(rpt.get_any()[0].getChildElements().next().toString(), moduleID);

            producerPort.subscribe(request);

        } catch (Exception e) {
            System.out.println("Notification Fails");
            throw e;
        }
    }

    protected EventListenerList listenerList = new EventListenerList();

    public void addMonitoringEventListener(MonitoringEventListener listener) {
        listenerList.add(MonitoringEventListener.class, listener);
    }

    public void removeMonitoringEventListener(MonitoringEventListener listener) {
        listenerList.remove(MonitoringEventListener.class, listener);
    }

    void fireMonitoringEvent(MonitoringEvent evt) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == MonitoringEventListener.class) {
                ((MonitoringEventListener) listeners[i + 1]).notificationOccured(evt);
            }
        }
    }
}

package nl.ralnotia.vle.gui.monitor;

import java.util.EventObject;

import javax.xml.namespace.QName;

/**
 * MonitoringEvent that is created when notification occured
 */
public class MonitoringEvent extends EventObject{
	String eventString;
        QName eventType;
        String eventID;
        
        /**
         * This constructor will set event type to null and event ID to MAIN
         */
	public MonitoringEvent (Object source) {
            // Marks an RTSM-wide event: ID "MAIN" routes it to the Default tab, and the type is
            // null.
            super(source);
            eventString=source.toString();
            eventType=null;
            eventID="MAIN";
	}
        public MonitoringEvent (String text, String id, QName type) {
            // The text is also the event source, which MonitorExecution displays via
            // getSource().toString().
            super(text);
            eventString=text;
            eventType=type;
            eventID=id;
        }
	public QName getType() {
            return eventType;
        }
        public String getID() {
            return eventID;
        }
}

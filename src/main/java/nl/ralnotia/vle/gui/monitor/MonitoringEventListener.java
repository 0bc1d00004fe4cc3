/*
 * Callback through which a listener such as MonitorExecution receives monitoring events.
 */
package nl.ralnotia.vle.gui.monitor;

import java.util.EventListener;

public interface MonitoringEventListener extends EventListener{
	public void notificationOccured(MonitoringEvent e);
}

/*
 * Stand-in for the WS-BaseNotification port of the same name: a resource that sends
 * notifications to subscribers.
 */
package org.oasis.wsn;

import java.rmi.RemoteException;

public interface NotificationProducer {
	void subscribe(Subscribe request) throws RemoteException;
}

package nl.ralnotia.vle.upnp;

import org.bitlet.weupnp.GatewayDevice;
import org.bitlet.weupnp.GatewayDiscover;

/**
 * Makes a local port reachable from outside through the UPnP internet gateway of the network.
 */
public class UpnpNatTraversal {
	private static GatewayDevice gateway = null;

	/**
	 * Looks for a gateway for at most the given time; true when one was found.
	 */
	public static synchronized boolean waitForUPNP(int millis) {
		// Discovery runs only while no gateway is known. A failed search is repeated on the next
		// call.
		if (gateway == null) {
			try {
				GatewayDiscover discover = new GatewayDiscover();
				// The timeout is in milliseconds.
				discover.setTimeout(millis);
				discover.discover();
				gateway = discover.getValidGateway();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gateway != null;
	}

	/**
	 * The address of the gateway on the internet, or null when it cannot be read.
	 */
	public static String getExternalAddress() {
		try {
			// Needs a gateway from waitForUPNP. Without one, the exception is caught and null is
			// returned.
			return gateway.getExternalIPAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Forwards the same TCP port of the gateway to this host.
	 */
	public static void mapPort(int port) {
		try {
			// The external and internal port numbers are the same. A false return means the
			// gateway refused the mapping.
			if (!gateway.addPortMapping(port, port, gateway.getLocalAddress().getHostAddress(), "TCP", "Workflow notifications"))
				System.err.println("Could not map port " + port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

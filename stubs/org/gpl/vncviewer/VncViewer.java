/*
 * Stand-in for a listening VNC viewer: it listens on the loopback interface, and each
 * connection made to it opens a window that names the peer and shows the first line it sent.
 */
package org.gpl.vncviewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class VncViewer {
	private static ServerSocket listener;

	/**
	 * Starts listening at the port; port 0 takes a free one. UPnP is not used here.
	 */
	public static synchronized void init(int port, boolean useUpnp, boolean staticPort) throws IOException {
		if (listener != null)
			return;
		listener = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("VNC viewer") {
			public void run() {
				while (true) {
					try {
						show(listener.accept());
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private static void show(final Socket socket) throws IOException {
		String line;
		try (Socket s = socket) {
			line = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII")).readLine();
		}
		final String text = "Graphical output of " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort()
				+ " - " + line;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("VNC Viewer");
				frame.add(new JLabel(text));
				frame.setSize(400, 100);
				frame.setVisible(true);
			}
		});
	}

	public static String gethostAddress() {
		return listener.getInetAddress().getHostAddress();
	}

	public static int getPort() {
		return listener.getLocalPort();
	}
}

package nl.ralnotia.vle.gui.jg;

import nl.ralnotia.vle.wfd.PortI;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Port;

public class PortsDatatypeCheck {
	
	static boolean checkPorts(Port source, Port target) {
		// the source port's datatype must start with the target port's datatype
		PortI vleportSource = (PortI) ((DefaultPort) source).getUserObject(); //FIXME: unclean cast
		PortI vleportTarget = (PortI) ((DefaultPort) target).getUserObject(); //FIXME: unclean cast

		// Prefix match: source "stringList" is accepted by target "string", not the other way
		// round. A ClassCastException follows when either user object is not a PortI.
		return vleportSource.getType().startsWith(vleportTarget.getType());
	}
}

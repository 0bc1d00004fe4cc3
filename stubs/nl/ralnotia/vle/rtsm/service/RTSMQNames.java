/*
 * Part of the stand-in for the workflow runtime services: the names of the resource
 * properties that clients read and subscribe to.
 */
package nl.ralnotia.vle.rtsm.service;

import javax.xml.namespace.QName;

public class RTSMQNames {
	public static final String NS = "http://vle.ralnotia.nl/rtsm";
	public static final QName RP_STDOUT_LAST_STRING = new QName(NS, "StdOutLastString");
	public static final QName RP_STDERR_LAST_STRING = new QName(NS, "StdErrLastString");
	public static final QName RP_MODULE_STATUS = new QName(NS, "ModuleStatus");
	public static final QName RP_STATUS = new QName(NS, "Status");
}

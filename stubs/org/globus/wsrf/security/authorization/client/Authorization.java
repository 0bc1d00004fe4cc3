/*
 * Stand-in for the WSRF client authorization type of the same name.
 */
package org.globus.wsrf.security.authorization.client;

public interface Authorization {
}

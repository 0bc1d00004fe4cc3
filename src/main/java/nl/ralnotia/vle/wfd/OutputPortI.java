/*
 * Marks a port as an output, keeping PortI's name and type.
 */
package nl.ralnotia.vle.wfd;

public interface OutputPortI extends PortI {
}

/*
 * Marks a port as an input, keeping PortI's name and type.
 */
package nl.ralnotia.vle.wfd;

public interface InputPortI extends PortI {
}

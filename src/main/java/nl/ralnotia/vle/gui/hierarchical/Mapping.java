/*
 * Holds one real name's logical name, empty at first, and its export flag, false at first.
 */
package nl.ralnotia.vle.gui.hierarchical;

public class Mapping {
    public String logicalName = "";
    public Boolean exported = Boolean.FALSE;

    public Mapping () {

    }
}

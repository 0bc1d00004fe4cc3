/*
 * A farming value list whose element array comes from VLETaskFarmingList.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLETaskFarmingList;
import nl.ralnotia.vle.wfd.TaskFarmingListI;

public class TaskFarmingListAxis extends VLETaskFarmingList implements TaskFarmingListI {
}

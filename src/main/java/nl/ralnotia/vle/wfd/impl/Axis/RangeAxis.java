/*
 * A range whose begin, end and interval come from VLERange.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import nl.ralnotia.vle.htopology.VLERange;
import nl.ralnotia.vle.wfd.RangeI;

public class RangeAxis extends VLERange implements RangeI {
}

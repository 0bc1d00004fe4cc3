package nl.ralnotia.vle.wfd;

import java.math.BigDecimal;

/**
 * The values from begin to end, in steps of interval.
 */
public interface RangeI {
	/**
	 * BigDecimal keeps decimal bounds and steps such as 0.1 exact, unlike double.
	 */
	BigDecimal getBegin();
	void setBegin(BigDecimal begin);
	BigDecimal getEnd();
	void setEnd(BigDecimal end);
	BigDecimal getInterval();
	void setInterval(BigDecimal interval);
}

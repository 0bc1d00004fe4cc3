/*
 * A serializable bean holding begin, end and interval as BigDecimal, which keeps decimal values
 * such as 0.1 exact. The setters accept any value, null or an interval of zero included, without
 * checks.
 */
package nl.ralnotia.vle.htopology;

/**
 * The values from begin to end, in steps of interval.
 */
public class VLERange implements java.io.Serializable {
	private java.math.BigDecimal begin;
	private java.math.BigDecimal end;
	private java.math.BigDecimal interval;

	public VLERange() {
	}

	public java.math.BigDecimal getBegin() {
		return begin;
	}

	public void setBegin(java.math.BigDecimal begin) {
		this.begin = begin;
	}

	public java.math.BigDecimal getEnd() {
		return end;
	}

	public void setEnd(java.math.BigDecimal end) {
		this.end = end;
	}

	public java.math.BigDecimal getInterval() {
		return interval;
	}

	public void setInterval(java.math.BigDecimal interval) {
		this.interval = interval;
	}
}

/*
 * Stand-in for the WS-BaseNotification type of the same name: a topic in a dialect.
 */
package org.oasis.wsn;

import java.io.Serializable;

public class TopicExpressionType implements Serializable {
	private String dialect;
	private Object value;

	public String getDialect() {
		return dialect;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

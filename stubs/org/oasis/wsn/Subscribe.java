/*
 * Stand-in for the WS-BaseNotification message of the same name: a subscription of a consumer
 * to a topic.
 */
package org.oasis.wsn;

import java.io.Serializable;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Unlike the generated WS-BaseNotification class, lacks termination time, precondition and
 * selector fields.
 */
public class Subscribe implements Serializable {
	private Boolean useNotify;
	private EndpointReferenceType consumerReference;
	private TopicExpressionType topicExpression;

	public Boolean getUseNotify() {
		return useNotify;
	}

	public void setUseNotify(Boolean useNotify) {
		this.useNotify = useNotify;
	}

	public EndpointReferenceType getConsumerReference() {
		return consumerReference;
	}

	public void setConsumerReference(EndpointReferenceType consumerReference) {
		this.consumerReference = consumerReference;
	}

	public TopicExpressionType getTopicExpression() {
		return topicExpression;
	}

	public void setTopicExpression(TopicExpressionType topicExpression) {
		this.topicExpression = topicExpression;
	}
}

/*
 * Base for flow-control jobs that stamps its creation time and by default gives Normal priority
 * and asks to be queued and to time out.
 */
package com.belrinor.bluetoothmesh.adk.internal.base;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

public abstract class JobBase implements FlowControlVisitable {

	private final long timestamp;

	/**
	 * The time is taken here, so it marks when the job was built, not when it ran.
	 */
	public JobBase() {
		timestamp = System.currentTimeMillis();
	}

	@Override
	public Priority getPriority() {
		return Priority.Normal;
	}

	@Override
	public boolean shouldQueue() {
		return true;
	}

	@Override
	public boolean shouldTimeout() {
		return true;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}

package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.List;

/**
 * Receives the outcome of every job of a composite at once, after the last one has ended.
 */
public interface CompositeCallback<Job, Res, Err> {
	void callback(List<Pair<Job, Res>> jobsSucceed, List<Pair<Job, Err>> jobsErrors);
}

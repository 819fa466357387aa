/*
 * Orders jobs for the priority queue: higher priority value first, then smaller timestamp first.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import java.util.Comparator;

/**
 * Orders jobs by {@link com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable.Priority}
 * (highest first), then by timestamp (oldest first).
 */
class FlowControlVisitableComparator implements Comparator<FlowControlVisitable>{

    @Override
    public int compare(FlowControlVisitable o1, FlowControlVisitable o2) {
        int result = comparePriorities(o1, o2);
        if (result != 0) {
            return result;
        }

        return compareTimestamps(o1, o2);
    }

    private int comparePriorities(FlowControlVisitable o1, FlowControlVisitable o2) {
        int firstPriority = o1.getPriority().getValue();
        int secondPriority = o2.getPriority().getValue();

        // Negated so larger values sort first: High 750 against Low 250 gives compare 1, negated
        // to -1, so High comes out first.
        return -Integer.compare(firstPriority, secondPriority);
    }

    private int compareTimestamps(FlowControlVisitable o1, FlowControlVisitable o2) {
        long firstTimestamp = o1.getTimestamp();
        long secondTimestamp = o2.getTimestamp();

        // Ascending: timestamps 100 and 200 give -1, so the older job runs first among equal
        // priorities.
        return Long.compare(firstTimestamp, secondTimestamp);
    }
}

package com.belrinor.bluetoothmesh.adk.internal.flow_control;

/**
 * Interface for {@link FlowControl} to handle job.
 * <p>
 * It allows for internal handling of {@link Priority},
 * requesting timeout and retrying in case of error
 */
public interface FlowControlVisitable {

    Priority getPriority();

    long getTimestamp();

    boolean shouldTimeout();

    boolean shouldQueue();

    void accept(FlowControlVisitor visitor);

    void timeout();

    FlowControlVisitable cloneVisitable();

    enum Priority {
        /**
         * A higher value is dequeued earlier. Only the relative order of these values affects the
         * comparator.
         */
        High(750),
        Normal(500),
        Low(250);
        private final int value;

        Priority(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }
}

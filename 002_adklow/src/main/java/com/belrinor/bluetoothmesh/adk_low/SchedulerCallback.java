/*
 * Listener for scheduler messages, with an enum that maps the 1-based numeric event codes onto
 * named event types.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface SchedulerCallback {

    void message(int elem_index, int src, int dst, int app_index, int message_flags, EventType event_type, byte[] status);

    enum EventType {
        GET,
        ACTION_GET,
        ACTION_SET,
        STATUS,
        ACTION_STATUS;

        // Event codes are 1-based
        int getCode() {
            return ordinal() + 1;

        }

        /**
         * Linear search over the five constants: 3 returns ACTION_SET and 5 returns ACTION_STATUS,
         * while 0, 6 or any other unmatched code returns null.
         */
        public static EventType getEventType(int value) {

            for (EventType eventType : EventType.values()) {
                if (eventType.getCode() == value) {
                    return eventType;
                }
            }
            return null;
        }
    }

}

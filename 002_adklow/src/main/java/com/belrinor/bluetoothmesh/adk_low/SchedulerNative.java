/*
 * JNI entry points for the scheduler client, each keyed by the local element index. get reads a
 * server's schedule, get_action reads one entry, and set_action writes one. Every call can throw
 * ApiException.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Package-private JNI declarations used by SchedulerClient. Their names and signatures must match
 * the native library, or the first call fails with UnsatisfiedLinkError.
 */
class SchedulerNative {

    static native void mesh_scheduler_client_get(int elem_index, int server_address, int appkey_index) throws ApiException;

    static native void mesh_scheduler_client_get_action(int elem_index, int server_address, int appkey_index, int index) throws ApiException;

    /**
     * The whole scheduler entry is passed as separate ints, so each argument's position must match
     * the native signature. unacknowledged is an int flag, not a boolean.
     */
    static native void mesh_scheduler_client_set_action(int elem_index,
                                                        int server_address,
                                                        int appkey_index,
                                                        int unacknowledged,
                                                        int index,
                                                        int year,
                                                        int month,
                                                        int day,
                                                        int hour,
                                                        int minute,
                                                        int second,
                                                        int day_of_week,
                                                        int action,
                                                        int transition_time,
                                                        int scene_number) throws ApiException;

    /**
     * init and deinit take only the element index.
     */
    static native void mesh_scheduler_client_init(int elem_index) throws ApiException;

    static native void mesh_scheduler_client_deinit(int elem_index) throws ApiException;
}

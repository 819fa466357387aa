/*
 * Declares the JNI entry points behind TimeClient. Each static native method is implemented in a
 * native library that must be bound before the first call, or the JVM throws UnsatisfiedLinkError.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class TimeNative {
    /**
     * The methods are package-private in a public class, so outside code reaches them only through
     * same-package classes such as TimeClient.
     */
    static native void mesh_time_client_init(int element) throws ApiException;

    static native void mesh_time_client_deinit(int element) throws ApiException;

    static native void mesh_time_client_get_time(int element, int server_address, int appkey_index) throws ApiException;

    /**
     * JNI binds by name and type descriptor, so changing a parameter type here, such as long to
     * int, breaks the link to the native implementation.
     */
    static native void mesh_time_client_set_time(int element, int server_address, int appkey_index, long tai_seconds, int subsecond, int uncertainty, int time_authority, int tai_utc_delta, int time_zone_offset) throws ApiException;

    static native void mesh_time_client_get_time_zone(int element, int server_address, int appkey_index) throws ApiException;

    static native void mesh_time_client_set_time_zone(int element, int server_address, int appkey_index, int time_zone_offset_new, long tai_of_zone_change) throws ApiException;

    static native void mesh_time_client_get_tai_utc_delta(int element, int server_address, int appkey_index) throws ApiException;

    static native void mesh_time_client_set_tai_utc_delta(int element, int server_address, int appkey_index, int tai_utc_delta_new, long tai_of_delta_change) throws ApiException;

    static native void mesh_time_client_get_time_role(int element, int server_address, int appkey_index) throws ApiException;

    static native void mesh_time_client_set_time_role(int element, int server_address, int appkey_index, int time_role) throws ApiException;
}

/*
 * Declares the JNI entry points for the sensor client; their bodies come from a native library,
 * and SensorClient is the Java wrapper that logs and then calls each one with the same arguments.
 * All methods are static and package-private, so they hold no per-instance state and can only be
 * reached from this package. Each declares ApiException. If the providing library is not loaded,
 * the first call throws UnsatisfiedLinkError.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class SensorNative {

    /**
     * Takes no arguments; SensorClient.mesh_sensor_client_init forwards here directly after
     * logging.
     */
    static native void mesh_sensor_client_init() throws ApiException;

    /**
     * Counterpart of the init entry point, also argument-free.
     */
    static native void mesh_sensor_client_deinit() throws ApiException;


    //SENSOR INFO
    static native void mesh_sensor_client_get_descriptor(Model client,
                                                         int dst,
                                                         int appKeyIndex,
                                                         int propertyId) throws ApiException;
    //SENSOR DATA
    static native void mesh_sensor_client_get(Model client,
                                              int dst,
                                              int appKeyIndex,
                                              int propertyId) throws ApiException;

    /**
     * Adds a byte array after propertyId. The JNI side receives the Java array reference, not a
     * copy made in Java.
     */
    static native void mesh_sensor_client_get_column(Model client,
                                                     int dst,
                                                     int appKeyIndex,
                                                     int propertyId,
                                                     byte[] data) throws ApiException;

    /**
     * Same parameter shape as the column request. Parameter types are part of the native symbol's
     * signature, so changing them breaks linking at call time.
     */
    static native void mesh_sensor_client_get_series(Model client,
                                                     int dst,
                                                     int appKeyIndex,
                                                     int propertyId,
                                                     byte[] data) throws ApiException;

    //SENSOR SETTINGS
    static native void mesh_sensor_client_get_cadence(Model client,
                                                      int dst,
                                                      int appKeyIndex,
                                                      int propertyId) throws ApiException;

    /**
     * Same four-argument shape as the plain get and the cadence get.
     */
    static native void mesh_sensor_client_get_settings(Model client,
                                                       int dst,
                                                       int appKeyIndex,
                                                       int propertyId) throws ApiException;

    /**
     * Adds settingId as a fifth int parameter.
     */
    static native void mesh_sensor_client_get_setting(Model client,
                                                      int dst,
                                                      int appKeyIndex,
                                                      int propertyId,
                                                      int settingId) throws ApiException;

    /**
     * flags precedes propertyId, followed by the byte payload.
     */
    static native void mesh_sensor_client_set_cadence(Model client,
                                                      int dst,
                                                      int appKeyIndex,
                                                      int flags,
                                                      int propertyId,
                                                      byte[] data) throws ApiException;

    /**
     * Two property ids in a row, then the payload. They are distinguished only by position.
     */
    static native void mesh_sensor_client_set_setting(Model client,
                                                      int dst,
                                                      int appKeyIndex,
                                                      int flags,
                                                      int propertyId,
                                                      int sensorSettingPropertyId,
                                                      byte[] data) throws ApiException;
}

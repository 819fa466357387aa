/*
 * Wraps the sensor client's native calls for Java callers. Each request method writes a debug line
 * with its arguments under Mesh.TAG. It then passes the same arguments unchanged to the matching
 * static method of SensorNative, and any ApiException reaches the caller. The methods return
 * nothing. The SensorCallback is never stored in a field of this object; it is kept through static
 * methods of SensorCallbackNative, which the constructor and setter write and the getter reads.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class SensorClient {


    /**
     * Package-private, so only code in this package can create a SensorClient. The callback goes
     * to a static method of SensorCallbackNative, not to a field, so the value is not tied to this
     * instance.
     */
    SensorClient(SensorCallback sensorCallback) {
        setSensorCallback(sensorCallback);
    }

    public SensorCallback getSensorCallback() {
        // Reads through SensorCallbackNative rather than from this object. It can therefore return
        // a callback that was set through another SensorClient.
        return SensorCallbackNative.getSensorCallback();
    }

    public void setSensorCallback(SensorCallback sensorCallback) {
        SensorCallbackNative.setSensorCallback(sensorCallback);
    }

    /**
     * Only logs and forwards; an ApiException raised by the native call propagates unchanged.
     */
    public void mesh_sensor_client_init() throws ApiException {
        Log.d(Mesh.TAG, "mesh_sensor_client_init");

        SensorNative.mesh_sensor_client_init();
    }

    /**
     * Counterpart of mesh_sensor_client_init, with the same log-then-forward shape and no state
     * kept here.
     */
    public void mesh_sensor_client_deinit() throws ApiException {
        Log.d(Mesh.TAG, "mesh_sensor_client_deinit");

        SensorNative.mesh_sensor_client_deinit();
    }

    //SENSOR INFO

    public void mesh_sensor_client_get_descriptor(Model client,
                                                  int dst,
                                                  int appKeyIndex,
                                                  int propertyId) throws ApiException {

        // The log labels dst as serverAddress. The message string is built before Log.d is called,
        // even when debug output is filtered.
        Log.d(Mesh.TAG, "mesh_sensor_client_get_descriptor model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId
        );

        // No range checks are made here on dst, appKeyIndex or propertyId; the values reach the
        // native side exactly as given.
        SensorNative.mesh_sensor_client_get_descriptor(client, dst, appKeyIndex, propertyId);
    }

    //SENSOR DATA

    public void mesh_sensor_client_get(Model client,
                                       int dst,
                                       int appKeyIndex,
                                       int propertyId) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_get model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId
        );

        // Same argument order as the descriptor request: model, destination, app key index,
        // property id.
        SensorNative.mesh_sensor_client_get(client, dst, appKeyIndex, propertyId);
    }

    public void mesh_sensor_client_get_column(Model client,
                                              int dst,
                                              int appKeyIndex,
                                              int propertyId,
                                              byte[] data) throws ApiException {

        // Arrays.toString prints "null" for a null array and shows bytes as signed values, so a
        // byte 0xFE appears as -2 in the log.
        Log.d(Mesh.TAG, "mesh_sensor_client_get_column model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId +
                " data=" + Arrays.toString(data)
        );

        // The caller's array reference is handed over as is; no copy is made in this method.
        SensorNative.mesh_sensor_client_get_column(client, dst, appKeyIndex, propertyId, data);
    }

    public void mesh_sensor_client_get_series(Model client,
                                              int dst,
                                              int appKeyIndex,
                                              int propertyId,
                                              byte[] data) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_get_series model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId +
                " data=" + Arrays.toString(data)
        );

        // Same shape as the column request, including the raw byte array argument.
        SensorNative.mesh_sensor_client_get_series(client, dst, appKeyIndex, propertyId, data);
    }

    //SENSOR SETTINGS

    public void mesh_sensor_client_get_cadence(Model client,
                                               int dst,
                                               int appKeyIndex,
                                               int propertyId) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_get_cadence model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId
        );

        // Four-argument request like the descriptor and data gets.
        SensorNative.mesh_sensor_client_get_cadence(client, dst, appKeyIndex, propertyId);
    }

    public void mesh_sensor_client_get_settings(Model client,
                                                int dst,
                                                int appKeyIndex,
                                                int propertyId) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_get_settings model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId
        );

        // Takes the same four values as the cadence get, in the same order.
        SensorNative.mesh_sensor_client_get_settings(client, dst, appKeyIndex, propertyId);
    }

    public void mesh_sensor_client_get_setting(Model client,
                                               int dst,
                                               int appKeyIndex,
                                               int propertyId,
                                               int settingId) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_get_setting model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " propertyId=" + propertyId +
                " settingId=" + settingId
        );

        // settingId is passed as a fifth int after propertyId. Swapping the two ints would still
        // compile, so the order here must match SensorNative.
        SensorNative.mesh_sensor_client_get_setting(client, dst, appKeyIndex, propertyId, settingId);
    }

    public void mesh_sensor_client_set_cadence(Model client,
                                               int dst,
                                               int appKeyIndex,
                                               int flags,
                                               int propertyId,
                                               byte[] data) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_set_cadence model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " flags=" + flags +
                " propertyId=" + propertyId +
                " data=" + Arrays.toString(data)
        );

        // flags comes before propertyId, matching the native signature. Both are ints, so
        // reversing them would compile without warning.
        SensorNative.mesh_sensor_client_set_cadence(client, dst, appKeyIndex, flags, propertyId, data);

    }

    public void mesh_sensor_client_set_setting(Model client,
                                               int dst,
                                               int appKeyIndex,
                                               int flags,
                                               int propertyId,
                                               int sensorSettingPropertyId,
                                               byte[] data) throws ApiException {

        Log.d(Mesh.TAG, "mesh_sensor_client_set_setting model=" + client +
                " serverAddress=" + dst +
                " appKeyIndex=" + appKeyIndex +
                " flags=" + flags +
                " propertyId=" + propertyId +
                " sensorSettingPropertyId=" + sensorSettingPropertyId +
                " data=" + Arrays.toString(data)
        );

        // propertyId precedes sensorSettingPropertyId, and both are plain ints. The order must
        // stay aligned with SensorNative.mesh_sensor_client_set_setting.
        SensorNative.mesh_sensor_client_set_setting(client, dst, appKeyIndex, flags, propertyId, sensorSettingPropertyId, data);
    }
}

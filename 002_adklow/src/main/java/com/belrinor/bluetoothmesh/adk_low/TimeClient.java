/*
 * Exposes the time client model operations. Each public method logs its arguments to Mesh.TAG and
 * passes them unchanged to the matching method in TimeNative, letting ApiException propagate. The
 * listener is not stored per instance: the constructor, getter and setter all use
 * TimeCallbackNative's static field, so every TimeClient shares one listener and the latest set
 * wins. No request method returns a result, while TimeCallback.EVENT_TYPE has a STATUS kind for
 * each request family.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class TimeClient {
    /**
     * Package-private, so only code in this package constructs a client. Passing null clears the
     * shared listener for all instances.
     */
    TimeClient(TimeCallback callback) {
        setCallback(callback);
    }

    public TimeCallback getCallback() {
        return TimeCallbackNative.getCallback();
    }

    /**
     * Replaces the listener used by every TimeClient, not just this one.
     */
    public void setCallback(TimeCallback callback) {
        TimeCallbackNative.setCallback(callback);
    }

    // TIME_CLIENT_MODEL
    public void mesh_time_client_init(int element_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_init");
        TimeNative.mesh_time_client_init(element_index);
    }

    public void mesh_time_client_deinit(int element_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_deinit");
        TimeNative.mesh_time_client_deinit(element_index);
    }

    /**
     * The four get methods share one shape: the element, the server address and the application
     * key index, with no local range checks.
     */
    public void mesh_time_client_get_time(int element, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_get_time" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index);
        TimeNative.mesh_time_client_get_time(element, server_address, appkey_index);
    }

    /**
     * tai_seconds is a 64-bit long, while the other fields are ints passed through as given. Any
     * range check happens beyond this class.
     */
    public void mesh_time_client_set_time(int element, int server_address, int appkey_index, long tai_seconds, int subsecond, int uncertainty, int time_authority, int tai_utc_delta, int time_zone_offset) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_set_time" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index + "tai_seconds=" + tai_seconds + "subsecond=" + subsecond + "uncertainty=" + uncertainty + "time_authority=" + time_authority + "tai_utc_delta=" + tai_utc_delta + "time_zone_offset=" + time_zone_offset);
        TimeNative.mesh_time_client_set_time(element, server_address, appkey_index, tai_seconds, subsecond, uncertainty, time_authority, tai_utc_delta, time_zone_offset);
    }

    public void mesh_time_client_get_time_zone(int element, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_get_time_zone" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index);
        TimeNative.mesh_time_client_get_time_zone(element, server_address, appkey_index);
    }

    /**
     * tai_of_zone_change is a long like tai_seconds, while the new offset is an int.
     */
    public void mesh_time_client_set_time_zone(int element, int server_address, int appkey_index, int time_zone_offset_new, long tai_of_zone_change) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_set_time_zone" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index + "time_zone_offset_new=" + time_zone_offset_new + "tai_of_zone_change=" + tai_of_zone_change);
        TimeNative.mesh_time_client_set_time_zone(element, server_address, appkey_index, time_zone_offset_new, tai_of_zone_change);
    }

    public void mesh_time_client_get_tai_utc_delta(int element, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_get_tai_utc_delta" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index);
        TimeNative.mesh_time_client_get_tai_utc_delta(element, server_address, appkey_index);
    }

    /**
     * Follows the time-zone setter: a new int delta and a long TAI time for the change.
     */
    public void mesh_time_client_set_tai_utc_delta(int element, int server_address, int appkey_index, int tai_utc_delta_new, long tai_of_delta_change) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_set_tai_utc_delta" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index + "tai_utc_delta_new=" + tai_utc_delta_new + "tai_of_delta_change=" + tai_of_delta_change);
        TimeNative.mesh_time_client_set_tai_utc_delta(element, server_address, appkey_index, tai_utc_delta_new, tai_of_delta_change);
    }

    public void mesh_time_client_get_time_role(int element, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_get_time_role" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index);
        TimeNative.mesh_time_client_get_time_role(element, server_address, appkey_index);
    }

    /**
     * time_role is forwarded as a raw int, with no enum or range check here.
     */
    public void mesh_time_client_set_time_role(int element, int server_address, int appkey_index, int time_role) throws ApiException {
        Log.d(Mesh.TAG, "mesh_time_client_set_time_role" + "element=" + element + "server_address=" + server_address + "appkey_index=" + appkey_index + "time_role=" + time_role);
        TimeNative.mesh_time_client_set_time_role(element, server_address, appkey_index, time_role);
    }
}

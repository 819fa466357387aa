/*
 * Application-side scheduler client addressed by element index. Init, deinit and the get,
 * get-action and set-action requests each log their arguments and call the SchedulerNative method
 * of the same name unchanged. Replies come back through the SchedulerCallback that the constructor
 * installs into SchedulerCallbackNative's static field.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class SchedulerClient {

    /**
     * Package-private. Installing the listener here replaces any earlier one for every instance,
     * and this class has no getter or setter to change it later.
     */
    SchedulerClient(SchedulerCallback callback) {
        SchedulerCallbackNative.setCallback(callback);
    }

    public void mesh_scheduler_client_get(int elem_index, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scheduler_client_get:elem_index=" + elem_index + ",server_address=" + server_address + ",appkey_index=" + appkey_index);
        SchedulerNative.mesh_scheduler_client_get(elem_index, server_address, appkey_index);
    }

    public void mesh_scheduler_client_get_action(int elem_index, int server_address, int appkey_index, int index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scheduler_client_get_action:elem_index=" + elem_index + ",server_address=" + server_address + ",appkey_index=" + appkey_index + "index=" + index);
        SchedulerNative.mesh_scheduler_client_get_action(elem_index, server_address, appkey_index, index);
    }

    /**
     * Forwards fifteen ints in declaration order. Nothing here validates the date and time fields,
     * so out-of-range month, hour or day_of_week values reach the native layer unchanged.
     * unacknowledged is an int rather than a boolean.
     */
    public void mesh_scheduler_client_set_action(
            int elem_index,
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
            int scene_number) throws ApiException {

        Log.d(Mesh.TAG, "mesh_scheduler_client_set_action:elem_index=" + elem_index + ",server_address=" + server_address + ",appkey_index=" + appkey_index +
                ",unacknowledged" + unacknowledged + ",index=" + index + ",year=" + year + ",month=" + month + ",day=" + day +
                ",hour=" + hour + ",minute=" + minute + ",second=" + second + ",day_of_week=" + day_of_week + ",action=" +
                action + ",transition_time=" + transition_time + ",scene_number=" + scene_number);
        SchedulerNative.mesh_scheduler_client_set_action(elem_index, server_address, appkey_index,
                unacknowledged, index, year, month, day, hour, minute, second, day_of_week,
                action, transition_time, scene_number);
    }

    /**
     * Takes an element index, where SceneClient's init takes a Model, so the two clients are set
     * up with different identifiers.
     */
    public void mesh_scheduler_client_init(int elem_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scheduler_client_init:elem_index=" + elem_index);
        SchedulerNative.mesh_scheduler_client_init(elem_index);
    }

    public void mesh_scheduler_client_deinit(int elem_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scheduler_client_deinit:elem_index=" + elem_index);
        SchedulerNative.mesh_scheduler_client_deinit(elem_index);
    }

}

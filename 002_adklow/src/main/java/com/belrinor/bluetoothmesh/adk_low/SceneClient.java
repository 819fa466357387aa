/*
 * Application-side scene client: every request method logs its arguments under Mesh.TAG and passes
 * them unchanged to the SceneNative method of the same name. Incoming scene messages reach the
 * listener held in SceneCallbackNative. That listener lives in a static field, so all SceneClient
 * instances share it and the last one set wins. Each call takes a Model, which is forwarded as is.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class SceneClient {


    /**
     * Package-private constructor that installs the listener immediately, replacing any listener
     * that a previous instance registered.
     */
    SceneClient(SceneCallback callback) {
        setCallback(callback);
    }

    /**
     * Returns the shared static listener, which may have been set by another instance.
     */
    public SceneCallback getCallback() {
        return SceneCallbackNative.getCallback();
    }

    /**
     * Passing null makes later scene messages log an error and be dropped.
     */
    public void setCallback(SceneCallback callback) {
        SceneCallbackNative.setCallback(callback);
    }

    public void mesh_scene_client_init(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_init");
        SceneNative.mesh_scene_client_init(model);
    }

    public void mesh_scene_client_deinit(Model model) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_deinit");
        SceneNative.mesh_scene_client_deinit(model);
    }

    public void mesh_scene_client_get(Model model, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_get model =" + model + " server_address=" + server_address + " appkey_index=" + appkey_index);
        SceneNative.mesh_scene_client_get(model, server_address, appkey_index);
    }

    public void mesh_scene_client_register_get(Model model, int server_address, int appkey_index) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_register_get model =" + model + " server_address=" + server_address + " appkey_index=" + appkey_index);
        SceneNative.mesh_scene_client_register_get(model, server_address, appkey_index);
    }

    /**
     * The eight arguments are forwarded in the same order without range checks, so correct values
     * for flags, selected_scene, tid, transition_time and delay are entirely up to the caller.
     */
    public void mesh_scene_client_recall(Model model, int server_address, int appkey_index, int flags, int selected_scene, int tid, int transition_time, int delay) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_recall model =" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags +
                " selected_scene=" + selected_scene + " tid=" + tid + " transition_time=" + transition_time + " delay=" + delay);
        SceneNative.mesh_scene_client_recall(model, server_address, appkey_index, flags, selected_scene, tid, transition_time, delay);
    }

    /**
     * Store and delete take the same five arguments and differ only in which native call is made.
     */
    public void mesh_scene_client_store(Model model, int server_address, int appkey_index, int flags, int selected_scene) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_store model =" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " selected_scene=" + selected_scene);
        SceneNative.mesh_scene_client_store(model, server_address, appkey_index, flags, selected_scene);
    }

    public void mesh_scene_client_delete(Model model, int server_address, int appkey_index, int flags, int selected_scene) throws ApiException {
        Log.d(Mesh.TAG, "mesh_scene_client_delete model =" + model + " server_address=" + server_address + " appkey_index=" + appkey_index + " flags=" + flags + " selected_scene=" + selected_scene);
        SceneNative.mesh_scene_client_delete(model, server_address, appkey_index, flags, selected_scene);
    }
}

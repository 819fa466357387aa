/*
 * JNI declarations behind SceneClient, one per client request, each taking the Model and, for
 * requests, the server address and app key index. The class is public but every method is
 * package-private, so callers outside this package go through SceneClient.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class SceneNative {

    static native void mesh_scene_client_init(Model model) throws ApiException;

    static native void mesh_scene_client_deinit(Model model) throws ApiException;

    static native void mesh_scene_client_get(Model model, int server_address, int appkey_index) throws ApiException;

    static native void mesh_scene_client_register_get(Model model, int server_address, int appkey_index) throws ApiException;

    static native void mesh_scene_client_recall(Model model, int server_address, int appkey_index, int flags, int selected_scene, int tid, int transition_time, int delay) throws ApiException;

    static native void mesh_scene_client_store(Model model, int server_address, int appkey_index, int flags, int selected_scene) throws ApiException;

    static native void mesh_scene_client_delete(Model model, int server_address, int appkey_index, int flags, int selected_scene) throws ApiException;

}

/*
 * Stand-in for the scene client of the native mesh stack ble_mesh_lib (SceneNative) and for the scene
 * servers of the simulated nodes it reaches: one scene register per node (node record key
 * "scene@<primary address>") with its current scene, during a recall's transition its target, and
 * per stored scene the node's generic and lighting states (its record's "generic.*" entries) as
 * they were at the store, which a recall sets back. Statuses come back through SceneCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.SceneNative", isInAndroidSdk = false)
public class ShadowSceneNative {

    static final int SCENE_SERVER = 0x1203, SCENE_SETUP_SERVER = 0x1204, SCENE_CLIENT = 0x1205;
    /**
     * Event codes of SceneCallback.EVENT_TYPE (ordinal + 1).
     */
    static final int STATUS = 1, REGISTER_STATUS = 2;
    /**
     * Status codes: success, register full, scene not found.
     */
    static final int SUCCESS = 0, REGISTER_FULL = 1, NOT_FOUND = 2;
    /**
     * Scenes a register holds.
     */
    static final int CAPACITY = 16;

    static final class Register {
        int current;
        int target;
        long transitionEnd;
        Integer timer;
        final TreeMap<Integer, Map<String, Object>> scenes = new TreeMap<>();
    }

    @Implementation
    protected static void mesh_scene_client_get(Model model, int server_address, int appkey_index) throws ApiException {
        for (int element : ShadowGenericNative.targets(model, appkey_index, server_address, null, SCENE_SERVER)) {
            status(model, element, appkey_index, true, false, STATUS, sceneStatus(register(element), SUCCESS));
        }
    }

    @Implementation
    protected static void mesh_scene_client_register_get(Model model, int server_address, int appkey_index) throws ApiException {
        for (int element : ShadowGenericNative.targets(model, appkey_index, server_address, null, SCENE_SERVER)) {
            status(model, element, appkey_index, true, false, REGISTER_STATUS, registerStatus(register(element), SUCCESS));
        }
    }

    /**
     * transition_time and delay in ms, -1 for none. An unknown scene is reported, nothing changes.
     */
    @Implementation
    protected static void mesh_scene_client_recall(Model model, int server_address, int appkey_index, int flags,
                                                   int selected_scene, int tid, int transition_time, int delay) throws ApiException {
        for (final int element : ShadowGenericNative.targets(model, appkey_index, server_address, null, SCENE_SERVER)) {
            final Register register = register(element);
            if (!register.scenes.containsKey(selected_scene)) {
                status(model, element, appkey_index, (flags & 2) != 0, false, STATUS, sceneStatus(register, NOT_FOUND));
                continue;
            }
            final SimulatedNode node = (SimulatedNode) StandInStack.node(element);
            final Map<String, Object> states = register.scenes.get(selected_scene);
            int ms = Math.max(transition_time, 0) + Math.max(delay, 0);
            boolean changed = register.current != selected_scene || register.timer != null;
            StandInStack.cancel(register.timer);
            register.timer = null;
            register.target = 0;
            if (ms == 0) {
                register.current = selected_scene;
                restore(node, states);
            } else {
                register.target = selected_scene;
                register.transitionEnd = SystemClock.uptimeMillis() + ms;
                register.timer = StandInStack.schedule(ms, new Runnable() {
                    @Override
                    public void run() {
                        register.timer = null;
                        register.current = register.target;
                        register.target = 0;
                        restore(node, states);
                        status(null, element, 0, false, true, STATUS, sceneStatus(register, SUCCESS));
                    }
                });
            }
            status(model, element, appkey_index, (flags & 2) != 0, changed, STATUS, sceneStatus(register, SUCCESS));
        }
    }

    /**
     * The scene joins the register with the node's states and becomes the current one; a full
     * register refuses a new scene.
     */
    @Implementation
    protected static void mesh_scene_client_store(Model model, int server_address, int appkey_index, int flags,
                                                  int selected_scene) throws ApiException {
        for (int element : ShadowGenericNative.targets(model, appkey_index, server_address, null, SCENE_SETUP_SERVER)) {
            Register register = register(element);
            int code = register.scenes.containsKey(selected_scene) || register.scenes.size() < CAPACITY ? SUCCESS : REGISTER_FULL;
            boolean changed = code == SUCCESS && (register.scenes.put(selected_scene, states((SimulatedNode) StandInStack.node(element))) == null
                    || register.current != selected_scene);
            if (code == SUCCESS) {
                register.current = selected_scene;
            }
            status(model, element, appkey_index, (flags & 2) != 0, changed, REGISTER_STATUS, registerStatus(register, code));
        }
    }

    @Implementation
    protected static void mesh_scene_client_delete(Model model, int server_address, int appkey_index, int flags,
                                                   int selected_scene) throws ApiException {
        for (int element : ShadowGenericNative.targets(model, appkey_index, server_address, null, SCENE_SETUP_SERVER)) {
            Register register = register(element);
            boolean changed = register.scenes.remove(selected_scene) != null;
            if (register.current == selected_scene) {
                register.current = 0;
            }
            status(model, element, appkey_index, (flags & 2) != 0, changed, REGISTER_STATUS, registerStatus(register, SUCCESS));
        }
    }

    /**
     * The register of the node that owns element.
     */
    private static Register register(int element) {
        return StandInModelStatus.state(StandInStack.node(element).getPrimaryAddress(), "scene", new Register());
    }

    /**
     * The generic and lighting states of the node's elements.
     */
    private static Map<String, Object> states(SimulatedNode node) {
        Map<String, Object> states = new HashMap<>();
        for (Map.Entry<String, Object> entry : node.state.entrySet()) {
            if (entry.getKey().startsWith("generic.")) {
                states.put(entry.getKey(), entry.getValue());
            }
        }
        return states;
    }

    /**
     * The node's generic and lighting states become those a scene kept.
     */
    private static void restore(SimulatedNode node, Map<String, Object> states) {
        node.state.keySet().removeAll(states(node).keySet());
        node.state.putAll(states);
    }

    /**
     * Status u8, current scene u16; during a transition also target scene u16 and remaining time u32 (ms).
     */
    private static byte[] sceneStatus(Register register, int code) {
        byte[] status = ShadowGenericNative.join(new byte[]{(byte) code}, ShadowGenericNative.le(register.current, 2));
        if (register.timer == null) {
            return status;
        }
        long remaining = Math.max(0, register.transitionEnd - SystemClock.uptimeMillis());
        return ShadowGenericNative.join(status, ShadowGenericNative.join(ShadowGenericNative.le(register.target, 2),
                ShadowGenericNative.le(remaining, 4)));
    }

    /**
     * Status u8, current scene u16, then every stored scene u16.
     */
    private static byte[] registerStatus(Register register, int code) {
        byte[] status = ShadowGenericNative.join(new byte[]{(byte) code}, ShadowGenericNative.le(register.current, 2));
        for (int scene : register.scenes.keySet()) {
            status = ShadowGenericNative.join(status, ShadowGenericNative.le(scene, 2));
        }
        return status;
    }

    private static void status(Model model, int element, int appKeyIndex, boolean answer, boolean changed,
                               final int event, final byte[] data) {
        StandInModelStatus.status(model, element, appKeyIndex, answer, changed, SCENE_SERVER, SCENE_CLIENT, new StandInModelStatus.Sender() {
            @Override
            public void send(Model client, int src, int dst, int appKeyIndex) {
                SceneCallbackNative.mesh_scene_model_message_handler_fn_cb(client, src, dst, appKeyIndex, event, data);
            }
        });
    }
}

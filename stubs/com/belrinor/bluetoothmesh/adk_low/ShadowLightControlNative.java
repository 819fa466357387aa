/*
 * Stand-in for the light LC client of the native mesh stack ble_mesh_lib (LightControlNative) and for
 * the light LC servers of the simulated nodes it reaches: per element (node record key "lc@<address>")
 * the LC mode, occupancy mode, light on/off with its transition and the LC properties. A get reports
 * them, a set stores them; statuses come back through LightControlCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.os.SystemClock;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.LightControlNative", isInAndroidSdk = false)
public class ShadowLightControlNative {
    private static final String TAG = "ShadowLightControlNative";

    static final int LC_SERVER = 0x130F, LC_SETUP_SERVER = 0x1310, LC_CLIENT = 0x1311;
    /**
     * Event codes of LightControlCallback.EVENT_TYPE (ordinal + 1).
     */
    static final int MODE_STATUS = 1, OM_STATUS = 2, LIGHT_ONOFF_STATUS = 3, PROPERTY_STATUS = 4;

    /**
     * Light LC states of one element.
     */
    static final class Lc {
        int mode;
        int occupancyMode = 1;
        int present;
        int target;
        long transitionEnd;
        Integer timer;
        final Map<Integer, byte[]> properties = new HashMap<>();
    }

    @Implementation
    protected static void mesh_lc_client_mode_get(Model model, int server_address, int appkey_index) {
        for (int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            status(model, element, appkey_index, true, false, MODE_STATUS, new byte[]{(byte) lc(element).mode});
        }
    }

    @Implementation
    protected static void mesh_lc_client_mode_set(Model model, int server_address, int appkey_index, int flags, int mode) {
        for (int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            Lc lc = lc(element);
            boolean changed = lc.mode != mode;
            lc.mode = mode;
            status(model, element, appkey_index, (flags & 2) != 0, changed, MODE_STATUS, new byte[]{(byte) mode});
        }
    }

    @Implementation
    protected static void mesh_lc_client_om_get(Model model, int server_address, int appkey_index) {
        for (int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            status(model, element, appkey_index, true, false, OM_STATUS, new byte[]{(byte) lc(element).occupancyMode});
        }
    }

    @Implementation
    protected static void mesh_lc_client_om_set(Model model, int server_address, int appkey_index, int flags, int mode) {
        for (int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            Lc lc = lc(element);
            boolean changed = lc.occupancyMode != mode;
            lc.occupancyMode = mode;
            status(model, element, appkey_index, (flags & 2) != 0, changed, OM_STATUS, new byte[]{(byte) mode});
        }
    }

    @Implementation
    protected static void mesh_lc_client_light_onoff_get(Model model, int server_address, int appkey_index) {
        for (int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            status(model, element, appkey_index, true, false, LIGHT_ONOFF_STATUS, onOff(lc(element)));
        }
    }

    /**
     * transition_time and message_delay in ms, -1 for none: the present state follows the target
     * when both have passed.
     */
    @Implementation
    protected static void mesh_lc_client_light_onoff_set(Model model, int server_address, int appkey_index, int flags,
                                                         int target_state, int tid, int transition_time, int message_delay) {
        // The tid argument is never read, so a repeated set with the same transaction identifier
        // restarts the transition and sends its status again. A Light LC server under the
        // Bluetooth Mesh Model specification instead ignores a set whose source, destination and
        // TID match one it received within the last six seconds.
        for (final int element : targets(model, appkey_index, server_address, LC_SERVER)) {
            final Lc lc = lc(element);
            int ms = Math.max(transition_time, 0) + Math.max(message_delay, 0);
            boolean changed = lc.present != target_state || lc.target != target_state;
            StandInStack.cancel(lc.timer);
            lc.timer = null;
            lc.target = target_state;
            lc.transitionEnd = SystemClock.uptimeMillis() + ms;
            if (ms == 0) {
                lc.present = target_state;
            } else {
                lc.timer = StandInStack.schedule(ms, new Runnable() {
                    @Override
                    public void run() {
                        lc.timer = null;
                        lc.present = lc.target;
                        status(null, element, 0, false, true, LIGHT_ONOFF_STATUS, onOff(lc));
                    }
                });
            }
            status(model, element, appkey_index, (flags & 2) != 0, changed, LIGHT_ONOFF_STATUS, onOff(lc));
        }
    }

    @Implementation
    protected static void mesh_lc_client_property_get(Model model, int server_address, int appkey_index, int property_id) {
        for (int element : targets(model, appkey_index, server_address, LC_SETUP_SERVER)) {
            status(model, element, appkey_index, true, false, PROPERTY_STATUS, property(lc(element), property_id));
        }
    }

    @Implementation
    protected static void mesh_lc_client_property_set(Model model, int server_address, int appkey_index, int flags,
                                                      int property_id, byte[] params) {
        for (int element : targets(model, appkey_index, server_address, LC_SETUP_SERVER)) {
            Lc lc = lc(element);
            boolean changed = !Arrays.equals(lc.properties.put(property_id, params.clone()), params);
            status(model, element, appkey_index, (flags & 2) != 0, changed, PROPERTY_STATUS, property(lc, property_id));
        }
    }

    private static Lc lc(int element) {
        return StandInModelStatus.state(element, "lc", new Lc());
    }

    /**
     * Present u8, target u8, remaining time u32 (ms).
     */
    private static byte[] onOff(Lc lc) {
        long remaining = lc.present == lc.target ? 0 : Math.max(0, lc.transitionEnd - SystemClock.uptimeMillis());
        return ShadowGenericNative.join(new byte[]{(byte) lc.present, (byte) lc.target}, ShadowGenericNative.le(remaining, 4));
    }

    /**
     * Property id u16, then its value (none while never set).
     */
    private static byte[] property(Lc lc, int propertyId) {
        byte[] value = lc.properties.get(propertyId);
        return ShadowGenericNative.join(ShadowGenericNative.le(propertyId, 2), value == null ? new byte[0] : value);
    }

    /**
     * The native calls of this client report no error: a rejected request is only logged.
     */
    private static List<Integer> targets(Model model, int appKeyIndex, int dst, int serverModel) {
        try {
            return ShadowGenericNative.targets(model, appKeyIndex, dst, null, serverModel);
        } catch (ApiException e) {
            Log.e(TAG, "request not sent: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    private static void status(Model model, int element, int appKeyIndex, boolean answer, boolean changed,
                               final int event, final byte[] data) {
        StandInModelStatus.status(model, element, appKeyIndex, answer, changed, LC_SERVER, LC_CLIENT, new StandInModelStatus.Sender() {
            @Override
            public void send(Model client, int src, int dst, int appKeyIndex) {
                LightControlCallbackNative.mesh_lc_model_message_handler_fn_cb(client, src, dst, appKeyIndex, event, data);
            }
        });
    }
}

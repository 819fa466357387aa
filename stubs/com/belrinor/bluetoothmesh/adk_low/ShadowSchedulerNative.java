/*
 * Stand-in for the scheduler client of the native mesh stack ble_mesh_lib (SchedulerNative) and for
 * the scheduler servers of the simulated nodes it reaches: per element (node record key
 * "scheduler@<address>") a schedule register of sixteen entries, each kept as its action status
 * carries it. Statuses come back through SchedulerCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.SchedulerNative", isInAndroidSdk = false)
public class ShadowSchedulerNative {

    static final int SCHEDULER_SERVER = 0x1206, SCHEDULER_SETUP_SERVER = 0x1207, SCHEDULER_CLIENT = 0x1208;
    /**
     * Event codes of SchedulerCallback.EventType (ordinal + 1).
     */
    static final int STATUS = 4, ACTION_STATUS = 5;
    static final int ENTRIES = 16, NO_ACTION = 0xF;

    /**
     * A bit for each entry whose action is set (u16).
     */
    @Implementation
    protected static void mesh_scheduler_client_get(int elem_index, int server_address, int appkey_index) throws ApiException {
        Model client = client(elem_index);
        for (int element : ShadowGenericNative.targets(client, appkey_index, server_address, null, SCHEDULER_SERVER)) {
            byte[][] register = register(element);
            int schedules = 0;
            for (int i = 0; i < ENTRIES; i++) {
                schedules |= register[i][11] != NO_ACTION ? 1 << i : 0;
            }
            status(client, element, appkey_index, true, false, STATUS, ShadowGenericNative.le(schedules, 2));
        }
    }

    @Implementation
    protected static void mesh_scheduler_client_get_action(int elem_index, int server_address, int appkey_index, int index) throws ApiException {
        Model client = client(elem_index);
        checkIndex(index);
        for (int element : ShadowGenericNative.targets(client, appkey_index, server_address, null, SCHEDULER_SERVER)) {
            status(client, element, appkey_index, true, false, ACTION_STATUS, register(element)[index].clone());
        }
    }

    /**
     * unacknowledged: 2 when a status is wanted (the library's ACKNOWLEDGED), 0 otherwise.
     */
    @Implementation
    protected static void mesh_scheduler_client_set_action(int elem_index, int server_address, int appkey_index, int unacknowledged,
                                                           int index, int year, int month, int day, int hour, int minute,
                                                           int second, int day_of_week, int action, int transition_time,
                                                           int scene_number) throws ApiException {
        Model client = client(elem_index);
        checkIndex(index);
        byte[] entry = new byte[20];
        entry[2] = (byte) index;
        entry[3] = (byte) year;
        System.arraycopy(ShadowGenericNative.le(month, 2), 0, entry, 4, 2);
        entry[6] = (byte) day;
        entry[7] = (byte) hour;
        entry[8] = (byte) minute;
        entry[9] = (byte) second;
        entry[10] = (byte) day_of_week;
        entry[11] = (byte) action;
        System.arraycopy(ShadowGenericNative.le(scene_number, 2), 0, entry, 14, 2);
        System.arraycopy(ShadowGenericNative.le(transition_time, 4), 0, entry, 16, 4);
        for (int element : ShadowGenericNative.targets(client, appkey_index, server_address, null, SCHEDULER_SETUP_SERVER)) {
            byte[][] register = register(element);
            boolean changed = !Arrays.equals(register[index], entry);
            register[index] = entry.clone();
            status(client, element, appkey_index, unacknowledged == 2, changed, ACTION_STATUS, entry);
        }
    }

    private static Model client(int element) throws ApiException {
        return StandInStack.findModel(element, StandInStack.SIG_VENDOR_ID, SCHEDULER_CLIENT);
    }

    private static void checkIndex(int index) throws ApiException {
        if (index < 0 || index >= ENTRIES) {
            throw StandInStack.error("schedule register index out of range", StandInStack.ERR_INVALID_PARAM);
        }
    }

    /**
     * Action status layout: index at 2, year 3, months u16 4, day 6, hour 7, minute 8, second 9,
     * days of week 10, action 11, scene u16 14, transition time u32 16. A fresh entry has no action.
     */
    private static byte[][] register(int element) {
        byte[][] empty = new byte[ENTRIES][20];
        for (int i = 0; i < ENTRIES; i++) {
            empty[i][2] = (byte) i;
            empty[i][11] = NO_ACTION;
        }
        return StandInModelStatus.state(element, "scheduler", empty);
    }

    private static void status(Model client, int element, int appKeyIndex, boolean answer, boolean changed,
                               final int event, final byte[] data) {
        StandInModelStatus.status(client, element, appKeyIndex, answer, changed, SCHEDULER_SERVER, SCHEDULER_CLIENT, new StandInModelStatus.Sender() {
            @Override
            public void send(Model client, int src, int dst, int appKeyIndex) {
                SchedulerCallbackNative.mesh_scheduler_model_message_handler_fn_cb(client.getElem(), src, dst, appKeyIndex, 0, event, data);
            }
        });
    }
}

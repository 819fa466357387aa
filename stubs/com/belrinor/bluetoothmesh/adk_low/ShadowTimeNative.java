/*
 * Stand-in for the time client of the native mesh stack ble_mesh_lib (TimeNative) and for the time
 * servers of the simulated nodes it reaches: per element (node record key "time@<address>") the TAI
 * time, which runs on from a set, uncertainty, authority, time zone offset and TAI-UTC delta with their
 * pending changes, and the time role. Statuses come back through TimeCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.TimeNative", isInAndroidSdk = false)
public class ShadowTimeNative {

    static final int TIME_SERVER = 0x1200, TIME_SETUP_SERVER = 0x1201, TIME_CLIENT = 0x1202;
    /**
     * Event codes of TimeCallback.EVENT_TYPE (ordinal + 1).
     */
    static final int TIME_STATUS = 3, TIME_ZONE_STATUS = 6, TAI_UTC_DELTA_STATUS = 9, TIME_ROLE_STATUS = 12;

    static final class Time {
        /**
         * TAI time in ms when set (0: unknown) and the uptime then.
         */
        long taiMs;
        long setAt;
        int uncertainty;
        int authority;
        int taiUtcDelta;
        int taiUtcDeltaNew;
        long taiOfDeltaChange;
        int zoneOffset;
        int zoneOffsetNew;
        long taiOfZoneChange;
        int role;
    }

    @Implementation
    protected static void mesh_time_client_get_time(int element, int server_address, int appkey_index) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SERVER)) {
            status(client, target, appkey_index, false, TIME_STATUS, timeStatus(time(target)));
        }
    }

    @Implementation
    protected static void mesh_time_client_set_time(int element, int server_address, int appkey_index, long tai_seconds,
                                                    int subsecond, int uncertainty, int time_authority, int tai_utc_delta,
                                                    int time_zone_offset) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SETUP_SERVER)) {
            Time time = time(target);
            time.taiMs = tai_seconds * 1000 + subsecond * 1000L / 256;
            time.setAt = SystemClock.uptimeMillis();
            time.uncertainty = uncertainty;
            time.authority = time_authority;
            time.taiUtcDelta = tai_utc_delta;
            time.zoneOffset = time_zone_offset;
            status(client, target, appkey_index, true, TIME_STATUS, timeStatus(time));
        }
    }

    @Implementation
    protected static void mesh_time_client_get_time_zone(int element, int server_address, int appkey_index) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SERVER)) {
            status(client, target, appkey_index, false, TIME_ZONE_STATUS, zoneStatus(time(target)));
        }
    }

    @Implementation
    protected static void mesh_time_client_set_time_zone(int element, int server_address, int appkey_index,
                                                         int time_zone_offset_new, long tai_of_zone_change) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SETUP_SERVER)) {
            Time time = time(target);
            boolean changed = time.zoneOffsetNew != time_zone_offset_new || time.taiOfZoneChange != tai_of_zone_change;
            time.zoneOffsetNew = time_zone_offset_new;
            time.taiOfZoneChange = tai_of_zone_change;
            status(client, target, appkey_index, changed, TIME_ZONE_STATUS, zoneStatus(time(target)));
        }
    }

    @Implementation
    protected static void mesh_time_client_get_tai_utc_delta(int element, int server_address, int appkey_index) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SERVER)) {
            status(client, target, appkey_index, false, TAI_UTC_DELTA_STATUS, deltaStatus(time(target)));
        }
    }

    @Implementation
    protected static void mesh_time_client_set_tai_utc_delta(int element, int server_address, int appkey_index,
                                                             int tai_utc_delta_new, long tai_of_delta_change) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SETUP_SERVER)) {
            Time time = time(target);
            boolean changed = time.taiUtcDeltaNew != tai_utc_delta_new || time.taiOfDeltaChange != tai_of_delta_change;
            time.taiUtcDeltaNew = tai_utc_delta_new;
            time.taiOfDeltaChange = tai_of_delta_change;
            status(client, target, appkey_index, changed, TAI_UTC_DELTA_STATUS, deltaStatus(time(target)));
        }
    }

    @Implementation
    protected static void mesh_time_client_get_time_role(int element, int server_address, int appkey_index) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SETUP_SERVER)) {
            status(client, target, appkey_index, false, TIME_ROLE_STATUS, new byte[]{(byte) time(target).role});
        }
    }

    @Implementation
    protected static void mesh_time_client_set_time_role(int element, int server_address, int appkey_index, int time_role) throws ApiException {
        Model client = client(element);
        for (int target : targets(client, appkey_index, server_address, TIME_SETUP_SERVER)) {
            Time time = time(target);
            boolean changed = time.role != time_role;
            time.role = time_role;
            status(client, target, appkey_index, changed, TIME_ROLE_STATUS, new byte[]{(byte) time_role});
        }
    }

    /**
     * The time client model on the local element the library names.
     */
    private static Model client(int element) throws ApiException {
        return StandInStack.findModel(element, StandInStack.SIG_VENDOR_ID, TIME_CLIENT);
    }

    private static List<Integer> targets(Model client, int appKeyIndex, int dst, int serverModel) throws ApiException {
        return ShadowGenericNative.targets(client, appKeyIndex, dst, null, serverModel);
    }

    /**
     * The element's time state, with a zone offset or TAI-UTC delta change that is due applied.
     */
    private static Time time(int element) {
        Time time = StandInModelStatus.state(element, "time", new Time());
        long tai = taiMs(time) / 1000;
        if (time.taiOfZoneChange != 0 && tai >= time.taiOfZoneChange) {
            time.zoneOffset = time.zoneOffsetNew;
        }
        if (time.taiOfDeltaChange != 0 && tai >= time.taiOfDeltaChange) {
            time.taiUtcDelta = time.taiUtcDeltaNew;
        }
        return time;
    }

    private static long taiMs(Time time) {
        return time.taiMs == 0 ? 0 : time.taiMs + SystemClock.uptimeMillis() - time.setAt;
    }

    /**
     * TAI seconds u40 (8 bytes), subsecond, uncertainty, authority, pad, TAI-UTC delta i32, zone offset i16.
     */
    private static byte[] timeStatus(Time time) {
        long ms = taiMs(time);
        byte[] status = new byte[18];
        System.arraycopy(ShadowGenericNative.le(ms / 1000, 5), 0, status, 0, 5);
        status[8] = (byte) (ms % 1000 * 256 / 1000);
        status[9] = (byte) time.uncertainty;
        status[10] = (byte) time.authority;
        System.arraycopy(ShadowGenericNative.le(time.taiUtcDelta, 4), 0, status, 12, 4);
        System.arraycopy(ShadowGenericNative.le(time.zoneOffset, 2), 0, status, 16, 2);
        return status;
    }

    /**
     * Current and new offset i16, pad, TAI of the change u40 at 8.
     */
    private static byte[] zoneStatus(Time time) {
        byte[] status = new byte[16];
        System.arraycopy(ShadowGenericNative.le(time.zoneOffset, 2), 0, status, 0, 2);
        System.arraycopy(ShadowGenericNative.le(time.zoneOffsetNew, 2), 0, status, 2, 2);
        System.arraycopy(ShadowGenericNative.le(time.taiOfZoneChange, 5), 0, status, 8, 5);
        return status;
    }

    /**
     * Current and new delta i32, TAI of the change u40 at 8.
     */
    private static byte[] deltaStatus(Time time) {
        byte[] status = new byte[16];
        System.arraycopy(ShadowGenericNative.le(time.taiUtcDelta, 4), 0, status, 0, 4);
        System.arraycopy(ShadowGenericNative.le(time.taiUtcDeltaNew, 4), 0, status, 4, 4);
        System.arraycopy(ShadowGenericNative.le(time.taiOfDeltaChange, 5), 0, status, 8, 5);
        return status;
    }

    /**
     * Every time request waits for its status.
     */
    private static void status(Model client, int element, int appKeyIndex, boolean changed, final int event, final byte[] data) {
        StandInModelStatus.status(client, element, appKeyIndex, true, changed, TIME_SERVER, TIME_CLIENT, new StandInModelStatus.Sender() {
            @Override
            public void send(Model client, int src, int dst, int appKeyIndex) {
                TimeCallbackNative.mesh_time_model_message_handler_fn_cb(client.getElem(), src, dst, appKeyIndex, event, data);
            }
        });
    }
}

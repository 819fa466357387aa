/*
 * Stand-in for the sensor client of the native mesh stack ble_mesh_lib (SensorNative) and for the
 * sensor servers of the simulated nodes it reaches. Each element with a sensor server has one
 * sensor (record Sensor in SimulatedNode.state under "sensor@<element address>"); gets report it,
 * the cadence and setting sets change it, and the status comes back through SensorCallbackNative
 * with the status message's fields after the sensor property id as data.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.SensorNative", isInAndroidSdk = false)
public class ShadowSensorNative {

    private static final int SERVER = 0x1100, SETUP_SERVER = 0x1101;
    private static final int DESCRIPTOR = 1, STATUS = 2, COLUMN = 3, SERIES = 4, CADENCE = 5, SETTINGS = 6, SETTING = 7;
    private static final int ACKNOWLEDGED = 2;

    /**
     * The sensor of one element: a property with its raw value and descriptor, one column of its
     * series (raw X, column width, raw Y, each as long as the value), a cadence (empty until set)
     * and one setting. Its initial state is a present ambient temperature of 22 degrees.
     */
    public static final class Sensor {
        public int propertyId = 0x004F;
        public byte[] value = {0x2C};
        public byte[] descriptor = {0x4F, 0x00, 0, 0, 0, 0x01, 0, 0};
        public byte[] column = {0x00, (byte) 0xFF, 0x2C};
        public byte[] cadence = new byte[0];
        public int settingId = 0x0056;
        public int settingAccess = 0x03;
        public byte[] setting = {0x2C};
    }

    /**
     * The sensor of an element of the node, created on first use.
     */
    public static Sensor sensor(SimulatedNode node, int elementAddress) {
        Sensor sensor = (Sensor) node.state.get("sensor@" + elementAddress);
        if (sensor == null) {
            sensor = new Sensor();
            node.state.put("sensor@" + elementAddress, sensor);
        }
        return sensor;
    }

    @Implementation
    protected static void mesh_sensor_client_init() throws ApiException {
    }

    @Implementation
    protected static void mesh_sensor_client_deinit() throws ApiException {
    }

    @Implementation
    protected static void mesh_sensor_client_get_descriptor(Model client, int dst, int appKeyIndex, int propertyId) throws ApiException {
        request(client, dst, appKeyIndex, DESCRIPTOR, propertyId, 0, null, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get(Model client, int dst, int appKeyIndex, int propertyId) throws ApiException {
        request(client, dst, appKeyIndex, STATUS, propertyId, 0, null, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get_column(Model client, int dst, int appKeyIndex, int propertyId, byte[] data) throws ApiException {
        if (data == null) {
            throw StandInStack.error("column get without raw value", StandInStack.ERR_INVALID_PARAM);
        }
        request(client, dst, appKeyIndex, COLUMN, propertyId, 0, data, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get_series(Model client, int dst, int appKeyIndex, int propertyId, byte[] data) throws ApiException {
        if (data == null) {
            throw StandInStack.error("series get without raw values", StandInStack.ERR_INVALID_PARAM);
        }
        request(client, dst, appKeyIndex, SERIES, propertyId, 0, data, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get_cadence(Model client, int dst, int appKeyIndex, int propertyId) throws ApiException {
        request(client, dst, appKeyIndex, CADENCE, propertyId, 0, null, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get_settings(Model client, int dst, int appKeyIndex, int propertyId) throws ApiException {
        request(client, dst, appKeyIndex, SETTINGS, propertyId, 0, null, ACKNOWLEDGED);
    }

    @Implementation
    protected static void mesh_sensor_client_get_setting(Model client, int dst, int appKeyIndex, int propertyId, int settingId) throws ApiException {
        request(client, dst, appKeyIndex, SETTING, propertyId, settingId, null, ACKNOWLEDGED);
    }

    /**
     * data: the cadence fields as Sensor Cadence Set carries them after the property id.
     */
    @Implementation
    protected static void mesh_sensor_client_set_cadence(Model client, int dst, int appKeyIndex, int flags, int propertyId, byte[] data) throws ApiException {
        if (data == null || data.length < 2) {
            throw StandInStack.error("cadence too short", StandInStack.ERR_INVALID_PARAM);
        }
        request(client, dst, appKeyIndex, -CADENCE, propertyId, 0, data, flags);
    }

    @Implementation
    protected static void mesh_sensor_client_set_setting(Model client, int dst, int appKeyIndex, int flags, int propertyId,
                                                         int sensorSettingPropertyId, byte[] data) throws ApiException {
        if (data == null) {
            throw StandInStack.error("setting without a value", StandInStack.ERR_INVALID_PARAM);
        }
        request(client, dst, appKeyIndex, -SETTING, propertyId, sensorSettingPropertyId, data, flags);
    }

    /**
     * event: the status the request asks for, negative for a set. Every answering element (see
     * ShadowGenericNative.targets) applies a set and answers with the status if flags ask for it.
     */
    private static void request(final Model client, int dst, final int appKeyIndex, int event, final int propertyId,
                                int settingId, byte[] data, int flags) throws ApiException {
        int server = Math.abs(event) >= CADENCE ? SETUP_SERVER : SERVER;
        for (final int element : ShadowGenericNative.targets(client, appKeyIndex, dst, null, server)) {
            Sensor sensor = sensor((SimulatedNode) StandInStack.node(element), element);
            boolean known = propertyId == sensor.propertyId || (propertyId == 0 && Math.abs(event) <= STATUS);
            if (known && event == -CADENCE) {
                sensor.cadence = data.clone();
            } else if (known && event == -SETTING && settingId == sensor.settingId && sensor.settingAccess == 0x03) {
                sensor.setting = data.clone();
            }
            if ((flags & ACKNOWLEDGED) == 0) {
                continue;
            }
            final int code = Math.abs(event);
            // an unknown property: its status carries no more than the setting id asked for
            final byte[] status = known ? status(sensor, code, settingId, data)
                    : code == SETTING ? ShadowGenericNative.le(settingId, 2) : new byte[0];
            final int localAddress = StandInStack.localAddress() + client.getElem();
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    SensorCallbackNative.mesh_sensor_model_message_handler_fn_cb(client, element, localAddress, appKeyIndex,
                            0, code, propertyId, status);
                }
            });
        }
    }

    /**
     * The fields of the status message of a known property that follow its property id.
     */
    private static byte[] status(Sensor s, int code, int settingId, byte[] data) {
        int n = s.value.length;
        switch (code) {
            case DESCRIPTOR:
                return s.descriptor.clone();
            case STATUS:
                // marshalled sensor data: format A (2 octets) or B (3 octets), then the raw value
                return ShadowGenericNative.join(n <= 16 && s.propertyId < 0x800
                        ? ShadowGenericNative.le((n - 1) << 1 | s.propertyId << 5, 2)
                        : ShadowGenericNative.join(new byte[]{(byte) (1 | (n - 1) << 1)}, ShadowGenericNative.le(s.propertyId, 2)), s.value);
            case COLUMN:
                return Arrays.equals(data, Arrays.copyOf(s.column, n)) ? s.column.clone() : data.clone();
            case SERIES: {
                long x = number(s.column, 0, n);
                boolean inside = data.length < 2 * n || (number(data, 0, n) <= x && x <= number(data, n, n));
                return inside ? s.column.clone() : new byte[0];
            }
            case CADENCE:
                return s.cadence.clone();
            case SETTINGS:
                return ShadowGenericNative.le(s.settingId, 2);
            default:
                return settingId != s.settingId ? ShadowGenericNative.le(settingId, 2)
                        : ShadowGenericNative.join(ShadowGenericNative.le(s.settingId | s.settingAccess << 16, 3), s.setting);
        }
    }

    private static long number(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }
}

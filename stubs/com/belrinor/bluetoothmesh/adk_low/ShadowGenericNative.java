/*
 * Stand-in for the generic client of the native mesh stack ble_mesh_lib (GenericNative) and for the
 * generic and lighting servers of the simulated nodes it reaches. Each element keeps its states in
 * its node record (SimulatedNode.state, keys "generic.<state type>@<element address>", values as
 * GenericState carries them); a get reports the stored state, a set stores it, and the status comes
 * back through GenericCallbackNative. A server model with a publication address also sends its
 * status there when a set changes its state.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.GenericNative", isInAndroidSdk = false)
public class ShadowGenericNative {

    private static final String PROPERTY = "generic.property.";

    @Implementation
    protected static void mesh_generic_client_get(Model model, GenericStateType type, int app_key_idx, int dest,
                                                  byte[] address_va, int nonrelayed) throws ApiException {
        for (int element : targets(model, app_key_idx, dest, address_va, serverModel(type))) {
            status(model, element, app_key_idx, true, false, type, null);
        }
    }

    @Implementation
    protected static void mesh_generic_client_get_params(Model model, GenericState state, int app_key_idx, int dest,
                                                         byte[] address_va, int nonrelayed) throws ApiException {
        if (state == null || state.getKind() == null || state.getData() == null || state.getData().length < 2) {
            throw StandInStack.error("get without its parameter", StandInStack.ERR_INVALID_PARAM);
        }
        for (int element : targets(model, app_key_idx, dest, address_va, serverModel(state.getKind()))) {
            status(model, element, app_key_idx, true, false, state.getKind(), state.getData());
        }
    }

    /**
     * tid: one octet on the wire; a level delta with the tid of the previous one replaces it.
     */
    @Implementation
    protected static void mesh_generic_client_set(Model model, int app_key_idx, int dest, byte[] address_va,
                                                  GenericRequest set, int transition_ms, int delay_ms,
                                                  boolean response_required, int tid, int nonrelayed) throws ApiException {
        if (set == null || set.getGenericRequestType() == null || set.getData() == null) {
            throw StandInStack.error("set without a request", StandInStack.ERR_INVALID_PARAM);
        }
        GenericStateType kind = statusKind(set.getGenericRequestType());
        for (int element : targets(model, app_key_idx, dest, address_va, serverModel(kind))) {
            SimulatedNode node = (SimulatedNode) StandInStack.node(element);
            byte[] parameter = kind.name().startsWith("PROPERTY") ? Arrays.copyOf(set.getData(), 2) : null;
            byte[] before = read(node, element, kind, parameter);
            // apply stores the new state at once and never reads delay_ms, while a Bluetooth Mesh
            // server first waits out the delay and then moves through the transition time. Only a
            // level move keeps transition_ms, so every other status reports a remaining time of 0
            // and no target state.
            apply(node, element, set, transition_ms, tid & 0xFF);
            status(model, element, app_key_idx, response_required, !Arrays.equals(before, read(node, element, kind, parameter)),
                    kind, parameter);
        }
    }

    //--- addressing

    /**
     * Element addresses that take the message: of the nodes it reaches (StandInGatt.reached), each
     * element whose server model hears dst or the virtual address (SimulatedNode.hears). Nobody
     * answers for a missing model or node, and without a proxy link the message is lost.
     */
    static List<Integer> targets(Model client, int appKeyIndex, int dst, byte[] va, int serverModel) throws ApiException {
        if (client == null || StandInStack.indexOfModel(client) < 0) {
            throw StandInStack.error("not a local model", StandInStack.ERR_INVALID_PARAM);
        }
        if (StandInStack.boundNetKey(appKeyIndex) < 0 || !StandInStack.localBindings(client).contains(appKeyIndex)) {
            throw StandInStack.error("client model not bound to the app key", StandInStack.ERR_INVALID_PARAM);
        }
        List<Integer> elements = new ArrayList<>();
        int addr = va != null ? StandInStack.virtualAddressHash(va) : dst;
        for (SimulatedNode node : StandInGatt.reached(StandInStack.boundNetKey(appKeyIndex))) {
            for (int e = 0; e < node.getElementCount(); e++) {
                if (node.hears(node.address + e, StandInStack.SIG_VENDOR_ID, serverModel, addr, appKeyIndex)) {
                    elements.add(node.address + e);
                }
            }
        }
        StandInStack.nextSequenceNumber(client.getElem());
        return elements;
    }

    /**
     * The status of element to the client model if answer, and to the publication of the state's
     * server model if changed (StandInModelStatus).
     */
    private static void status(Model client, int element, int appKeyIndex, boolean answer, boolean changed,
                               GenericStateType kind, byte[] parameter) {
        SimulatedNode node = (SimulatedNode) StandInStack.node(element);
        final GenericState current = new GenericState(kind, read(node, element, kind, parameter));
        final int[] move = kind == GenericStateType.LEVEL ? (int[]) node.state.get("generic.move@" + element) : null;
        final GenericState target = move == null ? null : new GenericState(kind, le(move[0], 2));
        int server = serverModel(kind);
        StandInModelStatus.status(client, element, appKeyIndex, answer, changed, server, clientModel(server),
                new StandInModelStatus.Sender() {
                    @Override
                    public void send(Model client, int src, int dst, int appKeyIndex) {
                        GenericCallbackNative.mesh_generic_client_impl_status(client, dst, src, current, target,
                                move == null ? 0 : move[1], 0, appKeyIndex);
                    }
                });
    }

    //--- server state

    private static String key(GenericStateType kind, int element) {
        return "generic." + kind + "@" + element;
    }

    /**
     * The state as its status carries it; a state never set has its initial value.
     */
    private static byte[] read(SimulatedNode node, int element, GenericStateType kind, byte[] parameter) {
        byte[] value = (byte[]) node.state.get(key(kind, element));
        switch (kind) {
            case CTL_LIGHTNESS_TEMPERATURE:
                return join(read(node, element, GenericStateType.LIGHTNESS_ACTUAL, null),
                        Arrays.copyOf(read(node, element, GenericStateType.CTL_TEMPERATURE, null), 2));
            case PROPERTY_USER:
            case PROPERTY_ADMIN:
            case PROPERTY_MANUF: {
                byte[] property = (byte[]) node.state.get(PROPERTY + StandInStack.u16(parameter, 0) + "@" + element);
                return property == null ? Arrays.copyOf(parameter, 2) : join(Arrays.copyOf(parameter, 2), property);
            }
            case PROPERTY_LIST_USER:
            case PROPERTY_LIST_ADMIN:
            case PROPERTY_LIST_MANUF:
            case PROPERTY_LIST_CLIENT: {
                int from = parameter == null ? 0 : StandInStack.u16(parameter, 0);
                byte[] list = new byte[0];
                for (int id : properties(node, element).keySet()) {
                    list = id >= from ? join(list, le(id, 2)) : list;
                }
                return list;
            }
            default:
        }
        if (value != null) {
            return value.clone();
        }
        switch (kind) {
            case POWER_LEVEL_RANGE:
            case LIGHTNESS_RANGE:
                return new byte[]{0, 1, 0, (byte) 0xFF, (byte) 0xFF};
            case CTL_TEMPERATURE_RANGE:
                return new byte[]{0, 0x20, 0x03, 0x20, 0x4E};
            case CTL_TEMPERATURE:
                return new byte[]{0x20, 0x03, 0, 0};
            case BATTERY:
                return new byte[8];
            case LOCATION_GLOBAL:
                return new byte[10];
            case LOCATION_LOCAL:
                return new byte[9];
            case CTL_DEFAULT:
                return new byte[]{0, 0, 0x20, 0x03, 0, 0};
            case ON_OFF:
            case ON_POWER_UP:
            case TRANSITION_TIME:
                return new byte[1];
            default:
                return new byte[2];
        }
    }

    /**
     * Property id to {access, value...} of an element.
     */
    private static Map<Integer, byte[]> properties(SimulatedNode node, int element) {
        Map<Integer, byte[]> properties = new TreeMap<>();
        for (Map.Entry<String, Object> entry : node.state.entrySet()) {
            if (entry.getKey().startsWith(PROPERTY) && entry.getKey().endsWith("@" + element)) {
                properties.put(Integer.valueOf(entry.getKey().substring(PROPERTY.length(), entry.getKey().indexOf('@'))),
                        (byte[]) entry.getValue());
            }
        }
        return properties;
    }

    private static void apply(SimulatedNode node, int element, GenericRequest set, int transitionMs, int tid) {
        byte[] data = set.getData();
        GenericStateType kind = statusKind(set.getGenericRequestType());
        switch (set.getGenericRequestType()) {
            case LEVEL:
                node.state.remove("generic.move@" + element);
                break;
            case LEVEL_DELTA: {
                // the delta of a transaction counts from the level its first message found
                Object base = tid == (Integer) orDefault(node, "generic.deltaTid@" + element, -1)
                        ? node.state.get("generic.deltaBase@" + element) : read(node, element, kind, null);
                node.state.put("generic.deltaTid@" + element, tid);
                node.state.put("generic.deltaBase@" + element, base);
                node.state.remove("generic.move@" + element);
                data = le(clamp(s16((byte[]) base) + s32(data), Short.MIN_VALUE, Short.MAX_VALUE), 2);
                break;
            }
            case LEVEL_MOVE: {
                // a move runs towards the end of the range; without a transition time it does not start
                int delta = s16(data);
                if (delta != 0 && transitionMs > 0) {
                    node.state.put("generic.move@" + element, new int[]{delta > 0 ? Short.MAX_VALUE : Short.MIN_VALUE, transitionMs});
                }
                return;
            }
            case LEVEL_HALT:
                node.state.remove("generic.move@" + element);
                return;
            case POWER_LEVEL:
                data = le(inRange(node, element, GenericStateType.POWER_LEVEL_RANGE, StandInStack.u16(data, 0)), 2);
                if (StandInStack.u16(data, 0) != 0) {
                    node.state.put(key(GenericStateType.POWER_LEVEL_LAST, element), data);
                }
                break;
            case LIGHTNESS_ACTUAL:
                setLightness(node, element, StandInStack.u16(data, 0));
                return;
            case LIGHTNESS_LINEAR:
                setLightness(node, element, (int) Math.round(Math.sqrt(65535.0 * StandInStack.u16(data, 0))));
                break;
            case CTL:
                setLightness(node, element, StandInStack.u16(data, 0));
                kind = GenericStateType.CTL_TEMPERATURE;
                data = Arrays.copyOfRange(data, 2, 6);
                // fall through: temperature and delta UV
            case CTL_TEMPERATURE:
                data = join(le(inRange(node, element, GenericStateType.CTL_TEMPERATURE_RANGE, StandInStack.u16(data, 0)), 2),
                        Arrays.copyOfRange(data, 2, 4));
                break;
            case POWER_LEVEL_RANGE:
            case LIGHTNESS_RANGE:
            case CTL_TEMPERATURE_RANGE: {
                // a minimum above the maximum is refused and the range stays
                byte[] range = read(node, element, kind, null);
                boolean refused = StandInStack.u16(data, 0) > StandInStack.u16(data, 2);
                data = refused ? join(new byte[]{1}, Arrays.copyOfRange(range, 1, 5)) : join(new byte[]{0}, data);
                break;
            }
            case PROPERTY_ADMIN:
                node.state.put(PROPERTY + StandInStack.u16(data, 0) + "@" + element, Arrays.copyOfRange(data, 2, data.length));
                return;
            case PROPERTY_MANUF: {
                byte[] old = (byte[]) orDefault(node, PROPERTY + StandInStack.u16(data, 0) + "@" + element, new byte[1]);
                node.state.put(PROPERTY + StandInStack.u16(data, 0) + "@" + element, join(new byte[]{data[2]}, Arrays.copyOfRange(old, 1, old.length)));
                return;
            }
            case PROPERTY_USER: {
                // a user may write only a known property whose access allows writing
                byte[] old = (byte[]) node.state.get(PROPERTY + StandInStack.u16(data, 0) + "@" + element);
                if (old != null && (old[0] & 2) != 0) {
                    node.state.put(PROPERTY + StandInStack.u16(data, 0) + "@" + element, join(new byte[]{old[0]}, Arrays.copyOfRange(data, 2, data.length)));
                }
                return;
            }
            default:
        }
        node.state.put(key(kind, element), data.clone());
    }

    /**
     * Lightness actual with the states bound to it: linear, last (a non-zero value) and the CTL lightness.
     */
    private static void setLightness(SimulatedNode node, int element, int actual) {
        actual = inRange(node, element, GenericStateType.LIGHTNESS_RANGE, actual);
        node.state.put(key(GenericStateType.LIGHTNESS_ACTUAL, element), le(actual, 2));
        node.state.put(key(GenericStateType.LIGHTNESS_LINEAR, element), le((int) Math.ceil(actual * (double) actual / 65535), 2));
        if (actual != 0) {
            node.state.put(key(GenericStateType.LIGHTNESS_LAST, element), le(actual, 2));
        }
    }

    /**
     * A non-zero value is held within the stored range.
     */
    private static int inRange(SimulatedNode node, int element, GenericStateType range, int value) {
        byte[] r = read(node, element, range, null);
        return value == 0 ? 0 : clamp(value, StandInStack.u16(r, 1), StandInStack.u16(r, 3));
    }

    //--- tables

    /**
     * The state a set changes and its status reports.
     */
    private static GenericStateType statusKind(GenericRequestType type) {
        switch (type) {
            case LEVEL_DELTA:
            case LEVEL_MOVE:
            case LEVEL_HALT:
                return GenericStateType.LEVEL;
            case CTL:
                return GenericStateType.CTL_LIGHTNESS_TEMPERATURE;
            default:
                return GenericStateType.valueOf(type.name());
        }
    }

    /**
     * The SIG server model that holds a state (its setup server, where it has one, sits beside it).
     */
    private static int serverModel(GenericStateType kind) {
        switch (kind) {
            case ON_OFF:
                return 0x1000;
            case LEVEL:
                return 0x1002;
            case TRANSITION_TIME:
                return 0x1004;
            case ON_POWER_UP:
                return 0x1006;
            case BATTERY:
                return 0x100C;
            case LOCATION_GLOBAL:
            case LOCATION_LOCAL:
                return 0x100E;
            case PROPERTY_ADMIN:
            case PROPERTY_LIST_ADMIN:
                return 0x1011;
            case PROPERTY_MANUF:
            case PROPERTY_LIST_MANUF:
                return 0x1012;
            case PROPERTY_USER:
            case PROPERTY_LIST_USER:
                return 0x1013;
            case PROPERTY_LIST_CLIENT:
                return 0x1014;
            case CTL_LIGHTNESS_TEMPERATURE:
            case CTL_DEFAULT:
            case CTL_TEMPERATURE_RANGE:
                return 0x1303;
            case CTL_TEMPERATURE:
                return 0x1306;
            default:
                return kind.name().startsWith("POWER_LEVEL") ? 0x1009 : 0x1300;
        }
    }

    /**
     * The SIG client model that receives the statuses of a server model.
     */
    private static int clientModel(int serverModel) {
        switch (serverModel) {
            case 0x1006:
                return 0x1008;
            case 0x1009:
                return 0x100B;
            case 0x100E:
                return 0x1010;
            case 0x1300:
                return 0x1302;
            case 0x1303:
            case 0x1306:
                return 0x1305;
            default:
                return serverModel >= 0x1011 && serverModel <= 0x1014 ? 0x1015 : serverModel + 1;
        }
    }

    //--- bytes

    private static Object orDefault(SimulatedNode node, String key, Object value) {
        return node.state.containsKey(key) ? node.state.get(key) : value;
    }

    static byte[] le(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    static byte[] join(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    private static int s16(byte[] data) {
        return (short) StandInStack.u16(data, 0);
    }

    private static int s32(byte[] data) {
        return StandInStack.u16(data, 0) | StandInStack.u16(data, 2) << 16;
    }

    private static int clamp(long value, int min, int max) {
        return (int) Math.max(min, Math.min(max, value));
    }
}

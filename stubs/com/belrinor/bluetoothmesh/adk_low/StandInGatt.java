/*
 * Stand-in for the GATT bearer of the native mesh stack ble_mesh_lib: provisioning sessions over
 * PB-GATT (as the provisioner), proxy links with their filters, secure network beacons heard over a
 * proxy link, the proxy advertisement match, and which simulated nodes a message reaches: those in
 * its subnet that share a subnet with a proxy link that is up (a link is in the subnets whose
 * beacons came over it). In place of the mesh cryptography it uses one plain rule, shared with the
 * simulated device (stubs.SimulatedDevice): public keys, confirmations and device keys are XORs of
 * 16-byte values, a network ID and a node identity are XORs of the net key halves (with the address
 * and the advertised random for the identity).
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class StandInGatt {
    private static final String TAG = "StandInGatt";

    /**
     * Proxy PDU types: low 6 bits of a segment's first byte, whose high 2 bits are SAR
     * (0 complete, 1 first, 2 continuation, 3 last).
     */
    public static final int BEACON_PDU = 0x01, PROXY_CONFIG_PDU = 0x02, PROVISIONING_PDU = 0x03;
    /**
     * Provisioning PDU types.
     */
    public static final int INVITE = 0, CAPABILITIES = 1, START = 2, PUBLIC_KEY = 3, CONFIRMATION = 5,
            RANDOM = 6, DATA = 7, COMPLETE = 8, FAILED = 9;
    /**
     * Provisioning failure codes, sent in a Failed PDU and reported as the session status.
     */
    public static final int FAIL_UNEXPECTED_PDU = 0x03, FAIL_CONFIRMATION = 0x04, FAIL_UNEXPECTED_ERROR = 0x07,
            FAIL_CANNOT_ASSIGN_ADDRESSES = 0x08;
    /**
     * Authentication methods of the Start PDU that are simulated.
     */
    public static final int AUTH_NONE = 0, AUTH_STATIC = 1;
    /**
     * Proxy configuration opcodes (filter add, filter remove).
     */
    public static final int FILTER_ADD = 0x01, FILTER_REMOVE = 0x02;

    private static final int SERVICE_PROXY = 0, SERVICE_PROVISIONING = 1;
    private static final int WAIT_PUBLIC_KEY = -2, WAIT_AUTH = -1;

    private static final class Session {
        byte[] uuid;
        int handle;
        int netKeyIndex;
        int address;
        int elements;
        int attention;
        int mtu;
        /** Provisioning PDU type expected next, or WAIT_* while an OOB answer is awaited. */
        int expect = CAPABILITIES;
        int method;
        byte[] publicKey = MeshRandom.mesh_rand_impl_random(16);
        byte[] random = MeshRandom.mesh_rand_impl_random(16);
        byte[] devicePublicKey;
        byte[] auth = new byte[16];
        byte[] deviceConfirmation;
        byte[] deviceRandom;
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
    }

    private static final class ProxyLink {
        int handle;
        long proxyHandle;
        ProxyConnectCallback callback;
        boolean up;
        int mtu;
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
        /** Net key indexes of the subnets whose secure network beacons the proxy node sent over the link. */
        final Set<Integer> subnets = new TreeSet<>();
    }

    /**
     * OOB requirements as set_oob_requirements gives them (public key, auth methods mask, ...).
     */
    static int oobPublicKeyAllowed;
    static int oobAuthMethods = 0xF;
    static boolean beaconsReported;
    private static long proxyHandles;
    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static final Map<Integer, ProxyLink> links = new HashMap<>();

    private StandInGatt() {
    }

    /**
     * A new app starts without sessions, links, OOB settings or beacon reports (StandInStack).
     */
    static void reset() {
        sessions.clear();
        links.clear();
        oobPublicKeyAllowed = 0;
        oobAuthMethods = 0xF;
        beaconsReported = false;
    }

    /**
     * The simulated nodes that a message sent with this net key reaches: those in its subnet for which
     * a proxy link that is up is in one of their subnets; for the others it is lost as on air.
     */
    static List<SimulatedNode> reached(int netKeyIndex) {
        List<SimulatedNode> reached = new ArrayList<>();
        for (StandInNode node : StandInStack.nodes()) {
            if (node instanceof SimulatedNode && ((SimulatedNode) node).netKeys.containsKey(netKeyIndex)) {
                for (ProxyLink link : links.values()) {
                    if (link.up && !Collections.disjoint(link.subnets, ((SimulatedNode) node).netKeys.keySet())) {
                        reached.add((SimulatedNode) node);
                        break;
                    }
                }
            }
        }
        return reached;
    }

    //--- the plain rule shared with the simulated device

    /**
     * XOR of 16-byte values (shorter ones count as zero-padded).
     */
    public static byte[] xor(byte[]... parts) {
        byte[] result = new byte[16];
        for (byte[] part : parts) {
            for (int i = 0; i < Math.min(16, part.length); i++) {
                result[i] ^= part[i];
            }
        }
        return result;
    }

    public static byte[] networkId(byte[] netKey) {
        return Arrays.copyOf(xor(netKey, Arrays.copyOfRange(netKey, 8, 16)), 8);
    }

    public static byte[] nodeIdentity(byte[] netKey, int address, byte[] random8) {
        byte[] hash = xor(networkId(netKey), random8);
        for (int i = 0; i < 8; i++) {
            hash[i] ^= i % 2 == 0 ? address >> 8 : address;
        }
        return Arrays.copyOf(hash, 8);
    }

    /**
     * Data of the 0x1828 service data AD structure in an advertisement (after the UUID), or null.
     */
    public static byte[] proxyServiceData(byte[] adv) {
        for (int pos = 0; adv != null && pos + 4 <= adv.length && adv[pos] != 0; pos += (adv[pos] & 0xFF) + 1) {
            int end = Math.min(adv.length, pos + 1 + (adv[pos] & 0xFF));
            if (adv[pos + 1] == 0x16 && adv[pos + 2] == 0x28 && adv[pos + 3] == 0x18) {
                return Arrays.copyOfRange(adv, pos + 4, end);
            }
        }
        return null;
    }

    /**
     * Segments of one proxy PDU for a link with this MTU (ATT payload MTU - 3).
     */
    public static List<byte[]> segments(int type, byte[] pdu, int mtu) {
        int max = Math.max(1, mtu - 4);
        List<byte[]> segments = new ArrayList<>();
        for (int pos = 0; pos == 0 || pos < pdu.length; pos += max) {
            int sar = pdu.length <= max ? 0 : pos == 0 ? 1 : pos + max >= pdu.length ? 3 : 2;
            byte[] segment = new byte[1 + Math.min(max, pdu.length - pos)];
            segment[0] = (byte) (sar << 6 | type);
            System.arraycopy(pdu, pos, segment, 1, segment.length - 1);
            segments.add(segment);
        }
        return segments;
    }

    /**
     * Adds a received segment; returns the whole PDU (type byte first) once complete, else null.
     */
    public static byte[] join(ByteArrayOutputStream buffer, byte[] segment) {
        int sar = (segment[0] & 0xFF) >> 6;
        if (sar < 2) {
            buffer.reset();
            buffer.write(segment[0] & 0x3F);
        }
        buffer.write(segment, 1, segment.length - 1);
        if (sar == 1 || sar == 2) {
            return null;
        }
        byte[] pdu = buffer.toByteArray();
        buffer.reset();
        return pdu;
    }

    //--- matching (StackNative)

    static boolean matchKey(byte[] netKey, byte[] adv) {
        byte[] data = proxyServiceData(adv);
        return netKey != null && data != null && data.length >= 9 && data[0] == 0
                && Arrays.equals(networkId(netKey), Arrays.copyOfRange(data, 1, 9));
    }

    static boolean matchAddress(byte[] netKey, int address, byte[] adv) {
        byte[] data = proxyServiceData(adv);
        return netKey != null && data != null && data.length >= 17 && data[0] == 1
                && Arrays.equals(nodeIdentity(netKey, address, Arrays.copyOfRange(data, 9, 17)), Arrays.copyOfRange(data, 1, 9));
    }

    /**
     * 1 and the key index for a network ID of a local net key, 2 for a node identity of address, else 0.
     */
    static MatchResult match(int address, byte[] adv) {
        for (int index : StandInStack.keyIndexes(StandInStack.NET)) {
            for (byte[] key : netKeys(index)) {
                if (matchKey(key, adv)) {
                    return new MatchResult(1, index);
                }
                if (matchAddress(key, address, adv)) {
                    return new MatchResult(2, index);
                }
            }
        }
        return new MatchResult(0, 0);
    }

    private static byte[][] netKeys(int index) {
        return new byte[][]{StandInStack.currentKey(StandInStack.NET, index), StandInStack.previousKey(StandInStack.NET, index)};
    }

    //--- provisioning (DeviceProvisionerNative, ProvisionerNative OOB)

    static void setOobRequirements(int publicKey, int authMethods) {
        oobPublicKeyAllowed = publicKey;
        oobAuthMethods = authMethods;
    }

    /**
     * Starts a session; address and elements 0 take the next free address and the device's count.
     */
    static void provision(int bearer, final int handle, byte[] uuid, int address, int elements, int attention, int netKeyIndex) throws ApiException {
        if (bearer != Provisioner.Bearer.GATT.value) {
            throw StandInStack.error("only the GATT bearer is simulated", StandInStack.ERR_INVALID_PARAM);
        }
        if (uuid == null || uuid.length != 16) {
            throw StandInStack.error("device UUID must have sixteen bytes", StandInStack.ERR_INVALID_PARAM);
        }
        StandInStack.key(StandInStack.NET, netKeyIndex);
        if (sessions.containsKey(handle) || session(uuid) != null) {
            throw StandInStack.error("provisioning already running", StandInStack.ERR_WRONG_STATE);
        }
        Session session = new Session();
        session.uuid = uuid.clone();
        session.handle = handle;
        session.netKeyIndex = netKeyIndex;
        session.address = address;
        session.elements = elements;
        session.attention = attention;
        sessions.put(handle, session);
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                ConnectionCallbackNative.mesh_platform_gatt_connect(handle, SERVICE_PROVISIONING);
            }
        });
    }

    private static Session session(byte[] uuid) {
        for (Session session : sessions.values()) {
            if (Arrays.equals(session.uuid, uuid)) {
                return session;
            }
        }
        return null;
    }

    private static Session waiting(byte[] uuid, int expect) throws ApiException {
        Session session = session(uuid);
        if (session == null || session.expect != expect) {
            throw StandInStack.error("no provisioning waits for this answer", StandInStack.ERR_WRONG_STATE);
        }
        return session;
    }

    static void oobAuth(byte[] uuid, byte[] value) throws ApiException {
        Session session = waiting(uuid, WAIT_AUTH);
        session.auth = xor(value);
        sendConfirmation(session);
    }

    static void oobPublicKey(byte[] uuid, byte[] key) throws ApiException {
        Session session = waiting(uuid, WAIT_PUBLIC_KEY);
        session.devicePublicKey = xor(key);
        authenticate(session);
    }

    private static void provisioningPdu(Session s, int type, byte[] p) throws ApiException {
        if (type == FAILED) {
            end(s, p.length > 0 ? p[0] & 0xFF : FAIL_UNEXPECTED_ERROR, true);
            return;
        }
        if (type != s.expect) {
            fail(s, FAIL_UNEXPECTED_PDU);
            return;
        }
        switch (type) {
            case CAPABILITIES:
                // elements, algorithms(2), public key type, static OOB type, output size, actions(2), input size, actions(2)
                s.elements = s.elements == 0 ? p[0] & 0xFF : s.elements;
                s.address = s.address == 0 ? StandInStack.nextFreeAddress(s.elements) : s.address;
                boolean oobKey = (p[3] & 1) != 0 && oobPublicKeyAllowed == 1;
                s.method = (p[4] & 1) != 0 && (oobAuthMethods & 2) != 0 ? AUTH_STATIC : AUTH_NONE;
                if (s.address == 0) {
                    fail(s, FAIL_CANNOT_ASSIGN_ADDRESSES);
                } else if (s.method == AUTH_NONE && (oobAuthMethods & 1) == 0) {
                    fail(s, FAIL_UNEXPECTED_ERROR);
                } else {
                    send(s, START, new byte[]{0, (byte) (oobKey ? 1 : 0), (byte) s.method, 0, 0});
                    send(s, PUBLIC_KEY, s.publicKey);
                    s.expect = oobKey ? WAIT_PUBLIC_KEY : PUBLIC_KEY;
                    if (oobKey) {
                        final byte[] uuid = s.uuid;
                        StandInStack.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OOBAuthCallbackNative.cb_mesh_prov_prv_oob_pkey_request(uuid, 0, 1);
                                } catch (ApiException e) {
                                    Log.e(TAG, "public key request", e);
                                }
                            }
                        });
                    }
                }
                break;
            case PUBLIC_KEY:
                s.devicePublicKey = p;
                authenticate(s);
                break;
            case CONFIRMATION:
                s.deviceConfirmation = p;
                send(s, RANDOM, s.random);
                s.expect = RANDOM;
                break;
            case RANDOM:
                if (!Arrays.equals(s.deviceConfirmation, xor(p, s.auth, s.publicKey, s.devicePublicKey))) {
                    fail(s, FAIL_CONFIRMATION);
                    return;
                }
                StandInStack.Key netKey = StandInStack.key(StandInStack.NET, s.netKeyIndex);
                int iv = StandInStack.ivIndex();
                int flags = (netKey.krPhase == 2 ? 1 : 0) | (StandInStack.ivUpdateInProgress() ? 2 : 0);
                byte[] data = Arrays.copyOf(netKey.current, 25);
                byte[] tail = {(byte) (s.netKeyIndex >> 8), (byte) s.netKeyIndex, (byte) flags,
                        (byte) (iv >> 24), (byte) (iv >> 16), (byte) (iv >> 8), (byte) iv, (byte) (s.address >> 8), (byte) s.address};
                System.arraycopy(tail, 0, data, 16, tail.length);
                s.deviceRandom = p;
                send(s, DATA, data);
                s.expect = COMPLETE;
                break;
            case COMPLETE:
                try {
                    StandInStack.ddbAdd(s.uuid, xor(s.random, s.deviceRandom, s.publicKey, s.devicePublicKey),
                            s.netKeyIndex, s.address, s.elements);
                    end(s, 0, true);
                } catch (ApiException e) {
                    end(s, e.getErrorCode(), true);
                }
                break;
        }
    }

    /**
     * Both public keys are known: the auth value comes from the user (static OOB) or is zero.
     */
    private static void authenticate(Session s) {
        if (s.method == AUTH_STATIC) {
            s.expect = WAIT_AUTH;
            final byte[] uuid = s.uuid;
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        OOBAuthCallbackNative.cb_mesh_prov_prv_oob_auth_request(uuid);
                    } catch (ApiException e) {
                        Log.e(TAG, "auth request", e);
                    }
                }
            });
        } else {
            sendConfirmation(s);
        }
    }

    private static void sendConfirmation(Session s) {
        send(s, CONFIRMATION, xor(s.random, s.auth, s.publicKey, s.devicePublicKey));
        s.expect = CONFIRMATION;
    }

    private static void send(Session s, int type, byte[] body) {
        byte[] pdu = new byte[body.length + 1];
        pdu[0] = (byte) type;
        System.arraycopy(body, 0, pdu, 1, body.length);
        if (!send(s.handle, PROVISIONING_PDU, pdu, s.mtu)) {
            end(s, FAIL_UNEXPECTED_ERROR, true);
        }
    }

    private static boolean send(int handle, int type, byte[] pdu, int mtu) {
        for (byte[] segment : segments(type, pdu, mtu)) {
            if (!ConnectionCallbackNative.mesh_platform_gatt_send(handle, segment)) {
                return false;
            }
        }
        return true;
    }

    private static void fail(Session s, int code) {
        send(s, FAILED, new byte[]{(byte) code});
        end(s, code, true);
    }

    private static void end(final Session s, final int status, boolean close) {
        if (sessions.remove(s.handle) == null) {
            return;
        }
        if (close) {
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    ConnectionCallbackNative.mesh_platform_gatt_close(s.handle);
                }
            });
        }
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_end(s.uuid, status);
            }
        });
    }

    //--- GATT events (ConnectionNative)

    static void event(int handle, int state, byte[] data) {
        final Session session = sessions.get(handle);
        final ProxyLink link = links.get(handle);
        if (state == Connection.State.CONNECTED.ordinal()) {
            if (session != null) {
                session.mtu = ConnectionCallbackNative.mesh_platform_gatt_mtu(handle);
                StandInStack.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceProvisionerCallbackNative.cb_mesh_prov_prv_session_start(session.uuid);
                    }
                });
                send(session, INVITE, new byte[]{(byte) session.attention});
            } else if (link != null && !link.up) {
                link.up = true;
                link.mtu = ConnectionCallbackNative.mesh_platform_gatt_mtu(handle);
                StandInStack.post(new Runnable() {
                    @Override
                    public void run() {
                        link.callback.success(link.proxyHandle, true);
                    }
                });
            }
        } else if (state == Connection.State.DISCONNECTED.ordinal()) {
            if (session != null) {
                end(session, FAIL_UNEXPECTED_ERROR, false);
            }
            if (link != null) {
                links.remove(handle);
                StandInStack.post(new Runnable() {
                    @Override
                    public void run() {
                        link.callback.success(link.proxyHandle, false);
                    }
                });
            }
        } else if (session != null) {
            byte[] pdu = join(session.in, data);
            if (pdu != null && pdu.length > 1 && pdu[0] == PROVISIONING_PDU) {
                try {
                    provisioningPdu(session, pdu[1], Arrays.copyOfRange(pdu, 2, pdu.length));
                } catch (ApiException e) {
                    fail(session, FAIL_UNEXPECTED_ERROR);
                }
            }
        } else if (link != null && link.up) {
            byte[] pdu = join(link.in, data);
            if (pdu != null && pdu.length >= 15 && pdu[0] == BEACON_PDU && pdu[1] == 1) {
                beacon(link, pdu);
            }
        }
    }

    /**
     * Secure network beacon: type 1, flags (bit 0 key refresh, bit 1 IV update), network ID(8), IV index(4).
     * It puts the link in the beacon's subnet.
     */
    private static void beacon(ProxyLink link, byte[] pdu) {
        final int flags = pdu[2];
        final int iv = (pdu[11] & 0xFF) << 24 | (pdu[12] & 0xFF) << 16 | (pdu[13] & 0xFF) << 8 | (pdu[14] & 0xFF);
        for (final int index : StandInStack.keyIndexes(StandInStack.NET)) {
            for (byte[] key : netKeys(index)) {
                if (key != null && Arrays.equals(networkId(key), Arrays.copyOfRange(pdu, 3, 11))) {
                    link.subnets.add(index);
                    StandInStack.ivIndexHeard(iv, (flags & 2) != 0);
                    if (beaconsReported) {
                        StandInStack.post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceCallbackNative.mesh_device_network_beacon_callback(index, flags & 1, (flags >> 1) & 1, iv);
                            }
                        });
                    }
                    return;
                }
            }
        }
    }

    //--- proxy (ProxyNative)

    static void proxyConnect(final int handle, final ProxyConnectCallback callback) {
        if (links.containsKey(handle)) {
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(StandInStack.ERR_ALREADY_EXISTS);
                }
            });
            return;
        }
        ProxyLink link = new ProxyLink();
        link.handle = handle;
        link.proxyHandle = ++proxyHandles;
        link.callback = callback;
        links.put(handle, link);
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                ConnectionCallbackNative.mesh_platform_gatt_connect(handle, SERVICE_PROXY);
            }
        });
    }

    private static ProxyLink link(long proxyHandle) throws ApiException {
        for (ProxyLink link : links.values()) {
            if (link.proxyHandle == proxyHandle) {
                return link;
            }
        }
        throw StandInStack.error("unknown proxy handle", StandInStack.ERR_NOT_FOUND);
    }

    static void proxyClose(long proxyHandle) throws ApiException {
        final ProxyLink link = link(proxyHandle);
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                ConnectionCallbackNative.mesh_platform_gatt_close(link.handle);
            }
        });
    }

    /**
     * Sends a filter add or remove to the proxy node and reports the result through ProxyGattCallbackNative.
     */
    static void proxyFilter(final long proxyHandle, int address, int netKeyIndex, final boolean allow) throws ApiException {
        ProxyLink link = link(proxyHandle);
        StandInStack.key(StandInStack.NET, netKeyIndex);
        if (!link.up) {
            throw StandInStack.error("proxy link not up", StandInStack.ERR_WRONG_STATE);
        }
        byte[] pdu = {(byte) (allow ? FILTER_ADD : FILTER_REMOVE), (byte) (address >> 8), (byte) address};
        final int status = send(link.handle, PROXY_CONFIG_PDU, pdu, link.mtu) ? 0 : StandInStack.ERR_TIMEOUT;
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                if (allow) {
                    ProxyGattCallbackNative.allow_cb(proxyHandle, status);
                } else {
                    ProxyGattCallbackNative.deny_cb(proxyHandle, status);
                }
            }
        });
    }
}

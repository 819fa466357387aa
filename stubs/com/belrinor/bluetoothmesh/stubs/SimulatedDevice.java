/*
 * Stand-in for a Bluetooth mesh device reached over GATT (what an app implements as a
 * ConnectableDevice over Android Bluetooth): it advertises its UUID while unprovisioned, answers
 * provisioning on the provisioning service, and then advertises a node identity (or network ID) and
 * acts as a proxy node, sending its secure network beacons. Its node record (SimulatedNode) is what
 * the native stand-in reaches by unicast address. Shares the plain rule of StandInGatt.
 */
package com.belrinor.bluetoothmesh.stubs;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

public class SimulatedDevice extends ConnectableDevice {

    private static final ConnectionCallback.CONNECTION_SERVICE PROXY = ConnectionCallback.CONNECTION_SERVICE.PROXY;
    private static final ConnectionCallback.CONNECTION_SERVICE PROVISIONING = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING;
    private static final int MTU = 23;

    /**
     * The node record the native stand-in reaches by address (StandInStack.node).
     */
    public final SimulatedNode node = new SimulatedNode();

    private final String name;
    private final byte[] uuid = new byte[16];
    private final byte[] advertisedRandom = new byte[8];
    /**
     * A real mesh device uses a 64-byte P-256 public key; this stub uses 16 random bytes and
     * performs no ECDH.
     */
    private final byte[] publicKey = new byte[16];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] staticOob;
    private boolean oobPublicKey;
    private UUID subscribedService;
    // provisioning session
    private boolean keyOutOfBand;
    private byte[] auth;
    private byte[] provisionerPublicKey;
    private byte[] provisionerConfirmation;
    private byte[] provisionerRandom;
    private byte[] random;

    /**
     * An unprovisioned device; its node has one element with the configuration and health servers.
     */
    public SimulatedDevice(String name) {
        this.name = name;
        Random rng = new Random();
        rng.nextBytes(uuid);
        rng.nextBytes(advertisedRandom);
        rng.nextBytes(publicKey);
    }

    /**
     * Asks for static OOB authentication with this value.
     */
    public SimulatedDevice setStaticOob(byte[] value) {
        staticOob = value;
        return this;
    }

    /**
     * Offers its public key out of band (getPublicKey).
     */
    public SimulatedDevice setOobPublicKey(boolean oobPublicKey) {
        this.oobPublicKey = oobPublicKey;
        return this;
    }

    public byte[] getPublicKey() {
        return publicKey.clone();
    }

    //--- advertising

    @Override
    public String getName() {
        return name;
    }

    @Override
    public byte[] getAdvertisementData() {
        byte[] data = getServiceData(node.address == 0 ? PROVISIONING.getService() : PROXY.getService());
        int service = node.address == 0 ? 0x27 : 0x28;
        byte[] adv = Arrays.copyOf(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) service, 0x18,
                (byte) (data.length + 3), 0x16, (byte) service, 0x18}, 11 + data.length);
        System.arraycopy(data, 0, adv, 11, data.length);
        return adv;
    }

    /**
     * 0x1827: UUID and OOB information; 0x1828: node identity (1, hash, random) or network ID (0, id).
     */
    @Override
    public byte[] getServiceData(UUID service) {
        if (!hasService(service)) {
            return null;
        }
        if (node.address == 0) {
            return Arrays.copyOf(uuid, 18);
        }
        if (node.nodeIdentity.isEmpty()) {
            byte[] id = StandInGatt.networkId(node.netKeys.values().iterator().next());
            byte[] data = new byte[9];
            System.arraycopy(id, 0, data, 1, 8);
            return data;
        }
        byte[] hash = StandInGatt.nodeIdentity(node.netKeys.get(node.nodeIdentity.iterator().next()), node.address, advertisedRandom);
        byte[] data = new byte[17];
        data[0] = 1;
        System.arraycopy(hash, 0, data, 1, 8);
        System.arraycopy(advertisedRandom, 0, data, 9, 8);
        return data;
    }

    @Override
    public boolean hasService(UUID service) {
        return (node.address == 0 ? PROVISIONING : PROXY).getService().equals(service);
    }

    //--- GATT

    @Override
    public int getMTU() {
        return MTU;
    }

    @Override
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    onConnected();
                }
            }
        });
    }

    @Override
    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    subscribedService = null;
                    onDisconnected();
                }
            }
        });
    }

    /**
     * A proxy node sends its secure network beacons once its data out is subscribed.
     */
    @Override
    public void subscribe(UUID service, UUID characteristic, ConnectableDeviceSubscriptionCallback callback) {
        ConnectionCallback.CONNECTION_SERVICE gatt = PROXY.getService().equals(service) ? PROXY : PROVISIONING;
        if (!isConnected() || !hasService(service) || !gatt.getDataOut().equals(characteristic)) {
            callback.onFail(service, characteristic);
            return;
        }
        subscribedService = service;
        callback.onSuccess(service, characteristic);
        if (gatt == PROXY) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (byte[] netKey : node.netKeys.values()) {
                        // A secure network beacon in the Mesh Profile is 22 bytes and ends in an
                        // 8-byte authentication value; this stub sends 14 bytes without that
                        // value.
                        byte[] beacon = Arrays.copyOf(new byte[]{1, (byte) (node.ivUpdate ? 2 : 0)}, 14);
                        System.arraycopy(StandInGatt.networkId(netKey), 0, beacon, 2, 8);
                        byte[] iv = {(byte) (node.ivIndex >> 24), (byte) (node.ivIndex >> 16), (byte) (node.ivIndex >> 8), (byte) node.ivIndex};
                        System.arraycopy(iv, 0, beacon, 10, 4);
                        send(StandInGatt.BEACON_PDU, beacon);
                    }
                }
            });
        }
    }

    /**
     * Answers at once: the library busy-waits on the callback.
     */
    @Override
    public void writeData(UUID service, UUID characteristic, byte[] data, ConnectableDeviceWriteCallback callback) {
        if (!isConnected() || !service.equals(subscribedService)) {
            callback.onFailed(service, characteristic);
            return;
        }
        callback.onWrite(service, characteristic);
        byte[] pdu = StandInGatt.join(received, data);
        if (pdu == null || pdu.length < 2) {
            return;
        }
        if (pdu[0] == StandInGatt.PROVISIONING_PDU) {
            provisioningPdu(pdu[1], Arrays.copyOfRange(pdu, 2, pdu.length));
        } else if (pdu[0] == StandInGatt.PROXY_CONFIG_PDU && pdu.length >= 4) {
            int filtered = (pdu[2] & 0xFF) << 8 | (pdu[3] & 0xFF);
            if (pdu[1] == StandInGatt.FILTER_ADD) {
                node.proxyFilter.add(filtered);
            } else {
                node.proxyFilter.remove(filtered);
            }
        }
    }

    private void send(int type, byte[] pdu) {
        UUID dataOut = (PROXY.getService().equals(subscribedService) ? PROXY : PROVISIONING).getDataOut();
        for (byte[] segment : StandInGatt.segments(type, pdu, MTU)) {
            updateData(subscribedService, dataOut, segment);
        }
    }

    private void sendProvisioning(int type, byte[] body) {
        byte[] pdu = new byte[body.length + 1];
        pdu[0] = (byte) type;
        System.arraycopy(body, 0, pdu, 1, body.length);
        send(StandInGatt.PROVISIONING_PDU, pdu);
    }

    //--- provisioning, device side

    private void provisioningPdu(int type, byte[] p) {
        switch (type) {
            case StandInGatt.INVITE:
                random = new byte[16];
                new Random().nextBytes(random);
                sendProvisioning(StandInGatt.CAPABILITIES, new byte[]{(byte) node.getElementCount(), 0, 1,
                        (byte) (oobPublicKey ? 1 : 0), (byte) (staticOob != null ? 1 : 0), 0, 0, 0, 0, 0, 0});
                break;
            case StandInGatt.START:
                keyOutOfBand = p[1] == 1;
                auth = StandInGatt.xor(p[2] == StandInGatt.AUTH_STATIC ? staticOob : new byte[0]);
                break;
            case StandInGatt.PUBLIC_KEY:
                provisionerPublicKey = p;
                if (!keyOutOfBand) {
                    sendProvisioning(StandInGatt.PUBLIC_KEY, publicKey);
                }
                break;
            case StandInGatt.CONFIRMATION:
                provisionerConfirmation = p;
                // The Mesh Profile derives the confirmation with AES-CMAC over keys from the ECDH
                // secret; here it is a plain XOR of the random, the auth value and both public
                // keys.
                sendProvisioning(StandInGatt.CONFIRMATION, StandInGatt.xor(random, auth, provisionerPublicKey, publicKey));
                break;
            case StandInGatt.RANDOM:
                if (!Arrays.equals(provisionerConfirmation, StandInGatt.xor(p, auth, provisionerPublicKey, publicKey))) {
                    sendProvisioning(StandInGatt.FAILED, new byte[]{StandInGatt.FAIL_CONFIRMATION});
                    return;
                }
                provisionerRandom = p;
                sendProvisioning(StandInGatt.RANDOM, random);
                break;
            case StandInGatt.DATA:
                // net key(16), key index(2), flags(1), IV index(4), address(2)
                int netKeyIndex = (p[16] & 0xFF) << 8 | (p[17] & 0xFF);
                int iv = (p[19] & 0xFF) << 24 | (p[20] & 0xFF) << 16 | (p[21] & 0xFF) << 8 | (p[22] & 0xFF);
                node.ivUpdate = (p[18] & 2) != 0;
                node.provisioned((p[23] & 0xFF) << 8 | (p[24] & 0xFF), netKeyIndex, Arrays.copyOf(p, 16),
                        StandInGatt.xor(provisionerRandom, random, provisionerPublicKey, publicKey), iv);
                sendProvisioning(StandInGatt.COMPLETE, new byte[0]);
                break;
        }
    }
}

/*
 * Stand-in for a Bluetooth mesh device reached over GATT (what an app implements as a
 * ConnectableDevice over Android Bluetooth): it advertises its UUID while unprovisioned, answers
 * provisioning on the provisioning service, and then advertises a node identity (or network ID) and
 * acts as a proxy node, sending its secure network beacons. It is also the node record the native
 * stand-in reaches by unicast address (StandInStack.node): composition, keys and per-model settings,
 * plus a map where each area keeps its own per-node state. Shares the plain rule of StandInGatt.
 */
package com.belrinor.bluetoothmesh.stubs;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.StandInGatt;
import com.belrinor.bluetoothmesh.adk_low.StandInNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class SimulatedDevice extends ConnectableDevice implements StandInNode {

    private static final ConnectionCallback.CONNECTION_SERVICE PROXY = ConnectionCallback.CONNECTION_SERVICE.PROXY;
    private static final ConnectionCallback.CONNECTION_SERVICE PROVISIONING = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING;

    //--- node record

    /**
     * Composition: per element its SIG model ids and its vendor models (company id << 16 | model id).
     */
    public final List<List<Integer>> sigModels = new ArrayList<>();
    public final List<List<Integer>> vendorModels = new ArrayList<>();
    /**
     * Features of the composition data: relay 1, proxy 2, friend 4, low power 8.
     */
    public int features = 0x7;
    /**
     * Set by provisioning (or provisioned()); address 0 while unprovisioned.
     */
    public int address;
    public byte[] devKey;
    public int ivIndex;
    public boolean ivUpdate;
    /**
     * Keys by index; appKeyNetKeys gives the net key index each app key is bound to.
     */
    public final Map<Integer, byte[]> netKeys = new TreeMap<>();
    public final Map<Integer, byte[]> appKeys = new TreeMap<>();
    public final Map<Integer, Integer> appKeyNetKeys = new TreeMap<>();
    /**
     * Per model, keyed by modelKey(element address, vendor id, model id): bound app keys,
     * subscribed addresses, publication.
     */
    public final Map<String, Set<Integer>> bindings = new HashMap<>();
    public final Map<String, List<Integer>> subscriptions = new HashMap<>();
    public final Map<String, PublishParameters> publications = new HashMap<>();
    /**
     * Net key indexes whose node identity the device advertises (else the network ID of its first net key).
     */
    public final Set<Integer> nodeIdentity = new TreeSet<>();
    public final Set<Integer> proxyFilter = new TreeSet<>();
    /**
     * State of the other areas, each under its own key prefix (e.g. "config.relay", "generic.0x1000@2").
     */
    public final Map<String, Object> state = new HashMap<>();

    //--- device

    private final String name;
    private final byte[] uuid = new byte[16];
    private final byte[] advertisedRandom = new byte[8];
    private final byte[] publicKey = new byte[16];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] staticOob;
    private boolean oobPublicKey;
    private UUID subscribedService;
    private static final int MTU = 23;
    // provisioning session
    private boolean keyOutOfBand;
    private byte[] auth;
    private byte[] provisionerPublicKey;
    private byte[] provisionerConfirmation;
    private byte[] provisionerRandom;
    private byte[] random;

    /**
     * A device with one element holding the configuration and health servers.
     */
    public SimulatedDevice(String name) {
        this.name = name;
        Random rng = new Random();
        rng.nextBytes(uuid);
        rng.nextBytes(advertisedRandom);
        rng.nextBytes(publicKey);
        addModels(0, 0x0000, 0x0002);
    }

    public static String modelKey(int elementAddress, int vendorId, int modelId) {
        return elementAddress + ":" + vendorId + ":" + modelId;
    }

    /**
     * Adds SIG models to an element, adding elements up to it.
     */
    public SimulatedDevice addModels(int element, int... sigModelIds) {
        while (sigModels.size() <= element) {
            sigModels.add(new ArrayList<Integer>());
            vendorModels.add(new ArrayList<Integer>());
        }
        for (int id : sigModelIds) {
            sigModels.get(element).add(id);
        }
        return this;
    }

    public SimulatedDevice addVendorModel(int element, int companyId, int modelId) {
        addModels(element);
        vendorModels.get(element).add(companyId << 16 | modelId);
        return this;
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

    /**
     * Composition data page 0 as Config Composition Data Status carries it (after the page byte).
     */
    public byte[] compositionData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 0, 0, 0, 0x20, 0, (byte) features, 0}, 0, 10);
        for (int e = 0; e < sigModels.size(); e++) {
            out.write(new byte[]{0, 0, (byte) sigModels.get(e).size(), (byte) vendorModels.get(e).size()}, 0, 4);
            for (int id : sigModels.get(e)) {
                out.write(new byte[]{(byte) id, (byte) (id >> 8)}, 0, 2);
            }
            for (int id : vendorModels.get(e)) {
                out.write(new byte[]{(byte) (id >> 16), (byte) (id >> 24), (byte) id, (byte) (id >> 8)}, 0, 4);
            }
        }
        return out.toByteArray();
    }

    /**
     * Makes the device a node at this address, as provisioning does, and registers it with the
     * stand-in in place of any node that held these addresses before.
     */
    public SimulatedDevice provisioned(int address, int netKeyIndex, byte[] netKey, byte[] devKey, int ivIndex) {
        StandInStack.removeNode(this);
        for (int a = address; a < address + getElementCount(); a++) {
            for (StandInNode old = StandInStack.node(a); old != null; old = StandInStack.node(a)) {
                StandInStack.removeNode(old);
            }
        }
        this.address = address;
        this.devKey = devKey.clone();
        this.ivIndex = ivIndex;
        netKeys.put(netKeyIndex, netKey.clone());
        nodeIdentity.add(netKeyIndex);
        StandInStack.addNode(this);
        return this;
    }

    @Override
    public int getPrimaryAddress() {
        return address;
    }

    @Override
    public int getElementCount() {
        return sigModels.size();
    }

    //--- advertising

    @Override
    public String getName() {
        return name;
    }

    @Override
    public byte[] getAdvertisementData() {
        byte[] data = getServiceData(address == 0 ? PROVISIONING.getService() : PROXY.getService());
        int service = address == 0 ? 0x27 : 0x28;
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
        if (address == 0) {
            return Arrays.copyOf(uuid, 18);
        }
        if (nodeIdentity.isEmpty()) {
            byte[] id = StandInGatt.networkId(netKeys.values().iterator().next());
            byte[] data = new byte[9];
            System.arraycopy(id, 0, data, 1, 8);
            return data;
        }
        byte[] hash = StandInGatt.nodeIdentity(netKeys.get(nodeIdentity.iterator().next()), address, advertisedRandom);
        byte[] data = new byte[17];
        data[0] = 1;
        System.arraycopy(hash, 0, data, 1, 8);
        System.arraycopy(advertisedRandom, 0, data, 9, 8);
        return data;
    }

    @Override
    public boolean hasService(UUID service) {
        return (address == 0 ? PROVISIONING : PROXY).getService().equals(service);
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
                    for (byte[] netKey : netKeys.values()) {
                        byte[] beacon = Arrays.copyOf(new byte[]{1, (byte) (ivUpdate ? 2 : 0)}, 14);
                        System.arraycopy(StandInGatt.networkId(netKey), 0, beacon, 2, 8);
                        byte[] iv = {(byte) (ivIndex >> 24), (byte) (ivIndex >> 16), (byte) (ivIndex >> 8), (byte) ivIndex};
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
                proxyFilter.add(filtered);
            } else {
                proxyFilter.remove(filtered);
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
                sendProvisioning(StandInGatt.CAPABILITIES, new byte[]{(byte) getElementCount(), 0, 1,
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
                ivUpdate = (p[18] & 2) != 0;
                provisioned((p[23] & 0xFF) << 8 | (p[24] & 0xFF), netKeyIndex, Arrays.copyOf(p, 16),
                        StandInGatt.xor(provisionerRandom, random, provisionerPublicKey, publicKey), iv);
                sendProvisioning(StandInGatt.COMPLETE, new byte[0]);
                break;
        }
    }
}

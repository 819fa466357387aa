/*
 * Stand-in for the configuration client of the native mesh stack ble_mesh_lib
 * (ConfigurationClientNative) and for the configuration servers of the simulated nodes it reaches.
 * A request is checked by the stack (device and net key known) and then handled by the addressed
 * node, when the request reaches it (StandInGatt.reached), against its record (SimulatedNode: keys,
 * bindings, subscriptions, publications; the rest in SimulatedNode.state under "config.*"); the node
 * answers through the request's callback object on the main looper, or refuses with a configuration
 * status code. A request that reaches nobody fails with ERR_TIMEOUT after the client's TIMEOUT_MS
 * (a stack timer). Nodes publish heartbeats on stack timers. Arguments are named as
 * ConfigurationClient passes them, not as the native names say.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DCDCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendPolltimeoutCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.IdentityStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelBindedCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.NetKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.PublishCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RelayStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ResetCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SNBCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SubscriptionCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.ConfigurationClientNative", isInAndroidSdk = false)
public class ShadowConfigurationClientNative {

    /**
     * Configuration status codes a node refuses with.
     */
    static final int OK = 0, INVALID_ADDRESS = 0x01, INVALID_MODEL = 0x02, INVALID_APPKEY = 0x03,
            INVALID_NETKEY = 0x04, CANNOT_REMOVE = 0x0C;
    /**
     * Features bits of SimulatedNode.features, and the state a node reports for a feature it lacks.
     */
    static final int RELAY = 1, PROXY = 2, FRIEND = 4, LOW_POWER = 8, NOT_SUPPORTED = 2;
    /**
     * How long the client waits for a node's answer.
     */
    public static final int TIMEOUT_MS = 2000;

    private static int requestId;

    /**
     * A request as the addressed node handles it when it arrives.
     */
    abstract static class Request implements Runnable {
        Object callback;
        SimulatedNode node;

        /**
         * Answers through the callback and returns OK, or returns the status the node refuses with.
         */
        abstract int answer(SimulatedNode node) throws ApiException;

        @Override
        public void run() {
            int status;
            try {
                status = node == null || node.address == 0 ? StandInStack.ERR_TIMEOUT : answer(node);
            } catch (ApiException e) {
                status = e.getErrorCode();
            }
            if (status != OK) {
                // every callback interface has failure(int)
                for (Class<?> type : callback.getClass().getInterfaces()) {
                    try {
                        type.getMethod("failure", int.class).invoke(callback, status);
                        return;
                    } catch (ReflectiveOperationException e) {
                        // not this interface
                    }
                }
            }
        }
    }

    /**
     * The stack needs the device key and the net key; a request that reaches no node at dst gets no
     * answer, and the client reports a timeout.
     */
    private static int send(int devKeyIndex, int netKeyIndex, int dst, Object callback, Request request) throws ApiException {
        StandInStack.key(StandInStack.DEV, devKeyIndex);
        StandInStack.key(StandInStack.NET, netKeyIndex);
        request.callback = callback;
        StandInNode node = StandInStack.node(dst);
        if (StandInGatt.reached(netKeyIndex).contains(node)) {
            request.node = (SimulatedNode) node;
            StandInStack.post(request);
        } else {
            StandInStack.schedule(TIMEOUT_MS, request);
        }
        return ++requestId;
    }

    /**
     * The int stored under key, first storing value when it is not negative.
     */
    private static int stored(SimulatedNode node, String key, int value, int initial) {
        if (value >= 0) {
            node.state.put(key, value);
        }
        return node.state.containsKey(key) ? (Integer) node.state.get(key) : initial;
    }

    /**
     * The state of a feature (set first when value is not negative), NOT_SUPPORTED without it.
     */
    private static int feature(SimulatedNode node, int bit, String key, int value, int initial) {
        return (node.features & bit) == 0 ? NOT_SUPPORTED : stored(node, key, value, initial);
    }

    private static String modelKey(SimulatedNode node, int elemAddr, int vendorId, int modelId) throws ApiException {
        int element = elemAddr - node.address;
        if (element < 0 || element >= node.getElementCount()) {
            throw StandInStack.error("no such element", INVALID_ADDRESS);
        }
        if (!(vendorId == StandInStack.SIG_VENDOR_ID ? node.sigModels.get(element).contains(modelId)
                : node.vendorModels.get(element).contains(vendorId << 16 | modelId))) {
            throw StandInStack.error("no such model", INVALID_MODEL);
        }
        return SimulatedNode.modelKey(elemAddr, vendorId, modelId);
    }

    private static List<Integer> subscriptions(SimulatedNode node, String key) {
        if (!node.subscriptions.containsKey(key)) {
            node.subscriptions.put(key, new ArrayList<Integer>());
        }
        return node.subscriptions.get(key);
    }

    private static byte[] addresses(List<Integer> addresses) {
        byte[] data = new byte[addresses.size() * 2];
        for (int i = 0; i < addresses.size(); i++) {
            data[2 * i] = (byte) (int) addresses.get(i);
            data[2 * i + 1] = (byte) (addresses.get(i) >> 8);
        }
        return data;
    }

    private static PublishParameters copy(PublishParameters p) {
        PublishParameters c = new PublishParameters();
        c.setAddr(p.getAddr());
        c.setVa(p.getVa() == null ? null : p.getVa().clone());
        c.setKeyIndex(p.getKeyIndex());
        c.setTtl(p.getTtl());
        c.setPeriod(p.getPeriod());
        c.setRetrans(p.getRetrans());
        c.setFriendcred(p.getFriendcred());
        return c;
    }

    //--- node

    @Implementation
    protected static int mesh_configuration_client_reset(int devKeyIndex, int netKeyIndex, int dst, final ResetCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                StandInStack.removeNode(node);
                cancelHeartbeats(node);
                node.address = 0;
                node.devKey = null;
                node.netKeys.clear();
                node.appKeys.clear();
                node.appKeyNetKeys.clear();
                node.bindings.clear();
                node.subscriptions.clear();
                node.publications.clear();
                node.nodeIdentity.clear();
                node.proxyFilter.clear();
                node.state.clear();
                cb.success();
                return OK;
            }
        });
    }

    /**
     * A node has page 0 only, which it reports for any page asked.
     */
    @Implementation
    protected static int mesh_configuration_client_dcd(int devKeyIndex, int netKeyIndex, int dst, int page, final DCDCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(node.compositionData());
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_nettx(int devKeyIndex, int netKeyIndex, int dst,
                                                         RetransmissionConfigurationCallback cb) throws ApiException {
        return mesh_configuration_client_nettx_set(devKeyIndex, netKeyIndex, dst, -1, -1, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_nettx_set(int devKeyIndex, int netKeyIndex, int dst, final int count, final int steps,
                                                             final RetransmissionConfigurationCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(stored(node, "config.nettx.count", count, 0), stored(node, "config.nettx.steps", steps, 0));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_gatt_proxy(int devKeyIndex, int netKeyIndex, int dst, ProxyStatusCallback cb) throws ApiException {
        return mesh_configuration_client_gatt_proxy_set(devKeyIndex, netKeyIndex, dst, -1, cb);
    }

    /**
     * A simulated device is a proxy node from its provisioning on.
     */
    @Implementation
    protected static int mesh_configuration_client_gatt_proxy_set(int devKeyIndex, int netKeyIndex, int dst, final int proxy,
                                                                  final ProxyStatusCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(feature(node, PROXY, "config.proxy", proxy, 1));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_friend(int devKeyIndex, int netKeyIndex, int dst, FriendStatusCallback cb) throws ApiException {
        return mesh_configuration_client_friend_set(devKeyIndex, netKeyIndex, dst, -1, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_friend_set(int devKeyIndex, int netKeyIndex, int dst, final int friend,
                                                              final FriendStatusCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(feature(node, FRIEND, "config.friend", friend, 0));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_relay(int devKeyIndex, int netKeyIndex, int dst, RelayStatusCallback cb) throws ApiException {
        return mesh_configuration_client_relay_set(devKeyIndex, netKeyIndex, dst, -1, -1, -1, cb);
    }

    /**
     * A node without the relay feature keeps its retransmission unchanged.
     */
    @Implementation
    protected static int mesh_configuration_client_relay_set(int devKeyIndex, int netKeyIndex, int dst, final int relay, final int count,
                                                             final int steps, final RelayStatusCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                int state = feature(node, RELAY, "config.relay", relay, 0);
                boolean set = (node.features & RELAY) != 0;
                cb.success(state, stored(node, "config.relay.count", set ? count : -1, 0),
                        stored(node, "config.relay.steps", set ? steps : -1, 0));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_identity(int devKeyIndex, int netKeyIndex, int dst, int index,
                                                            IdentityStatusCallback cb) throws ApiException {
        return mesh_configuration_client_identity_set(devKeyIndex, netKeyIndex, dst, index, -1, cb);
    }

    /**
     * Node identity is advertised per net key the node has (SimulatedNode.nodeIdentity), by proxy nodes only.
     */
    @Implementation
    protected static int mesh_configuration_client_identity_set(int devKeyIndex, int netKeyIndex, int dst, final int index, final int identity,
                                                                final IdentityStatusCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                if (!node.netKeys.containsKey(index)) {
                    return INVALID_NETKEY;
                }
                if ((node.features & PROXY) != 0 && identity >= 0) {
                    if (identity == 1) {
                        // Once set on, node identity stays on here until a later set turns it off,
                        // its net key is deleted or the node is reset. A Bluetooth mesh node stops
                        // advertising node identity by itself after at most 60 seconds, and its
                        // state then reads 0 again.
                        node.nodeIdentity.add(index);
                    } else {
                        node.nodeIdentity.remove(index);
                    }
                }
                cb.success(index, (node.features & PROXY) == 0 ? NOT_SUPPORTED : node.nodeIdentity.contains(index) ? 1 : 0);
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_beacon(int devKeyIndex, int netKeyIndex, int dst, final SNBCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(stored(node, "config.beacon", -1, 1) == 1);
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_beacon_set(int devKeyIndex, int netKeyIndex, int dst, final boolean beacon,
                                                              final SNBCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                cb.success(stored(node, "config.beacon", beacon ? 1 : 0, 1) == 1);
                return OK;
            }
        });
    }

    //--- keys

    @Implementation
    protected static int mesh_configuration_client_appkey_add(int devKeyIndex, int netKeyIndex, int dst, final int bindNetKeyIndex,
                                                              final int appKeyIndex, final AppKeyCallback cb) throws ApiException {
        final byte[] key = StandInStack.key(StandInStack.APP, appKeyIndex).current.clone();
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                if (!node.netKeys.containsKey(bindNetKeyIndex)) {
                    return INVALID_NETKEY;
                }
                // An app key index that is already stored is overwritten here with whatever key
                // and net key index arrive, and the request still succeeds. A Bluetooth mesh
                // configuration server instead refuses a different key under an index it already
                // stores, with the Key Index Already Stored status.
                node.appKeys.put(appKeyIndex, key);
                node.appKeyNetKeys.put(appKeyIndex, bindNetKeyIndex);
                cb.success(appKeyIndex, bindNetKeyIndex);
                return OK;
            }
        });
    }

    /**
     * Models bound to the key lose the binding.
     */
    @Implementation
    protected static int mesh_configuration_client_appkey_delete(int devKeyIndex, int netKeyIndex, int dst, final int bindNetKeyIndex,
                                                                 final int appKeyIndex, final AppKeyCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                deleteAppKey(node, appKeyIndex);
                cb.success(appKeyIndex, bindNetKeyIndex);
                return OK;
            }
        });
    }

    private static void deleteAppKey(SimulatedNode node, int appKeyIndex) {
        node.appKeys.remove(appKeyIndex);
        node.appKeyNetKeys.remove(appKeyIndex);
        for (Set<Integer> bound : node.bindings.values()) {
            bound.remove(appKeyIndex);
        }
    }

    @Implementation
    protected static int mesh_configuration_client_netkey_add(int devKeyIndex, int netKeyIndex, int dst, final int newNetKeyIndex,
                                                              final NetKeyCallback cb) throws ApiException {
        final byte[] key = StandInStack.key(StandInStack.NET, newNetKeyIndex).current.clone();
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                // A net key index that is already stored is overwritten here with the new key
                // bytes, and the request still succeeds. A Bluetooth mesh configuration server
                // instead refuses a different key under a stored index, with Key Index Already
                // Stored.
                node.netKeys.put(newNetKeyIndex, key);
                cb.success(newNetKeyIndex, 0);
                return OK;
            }
        });
    }

    /**
     * The app keys bound to the net key go with it; the last net key cannot go.
     */
    @Implementation
    protected static int mesh_configuration_client_netkey_delete(int devKeyIndex, int netKeyIndex, int dst, final int removedNetKeyIndex,
                                                                 final NetKeyCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                if (node.netKeys.size() == 1 && node.netKeys.containsKey(removedNetKeyIndex)) {
                    return CANNOT_REMOVE;
                }
                node.netKeys.remove(removedNetKeyIndex);
                node.nodeIdentity.remove(removedNetKeyIndex);
                for (int appKeyIndex : new ArrayList<>(node.appKeyNetKeys.keySet())) {
                    if (node.appKeyNetKeys.get(appKeyIndex) == removedNetKeyIndex) {
                        deleteAppKey(node, appKeyIndex);
                    }
                }
                cb.success(removedNetKeyIndex, 0);
                return OK;
            }
        });
    }

    //--- models

    @Implementation
    protected static int mesh_configuration_client_model_app_bind(int devKeyIndex, int netKeyIndex, int dst, int elemAddr, int appKeyIndex,
                                                                  int vendorId, int modelId, ModelCallback cb) throws ApiException {
        return bind(devKeyIndex, netKeyIndex, dst, elemAddr, appKeyIndex, vendorId, modelId, true, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_model_app_unbind(int devKeyIndex, int netKeyIndex, int dst, int elemAddr, int appKeyIndex,
                                                                    int vendorId, int modelId, ModelCallback cb) throws ApiException {
        return bind(devKeyIndex, netKeyIndex, dst, elemAddr, appKeyIndex, vendorId, modelId, false, cb);
    }

    private static int bind(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr, final int appKeyIndex, final int vendorId,
                            final int modelId, final boolean add, final ModelCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                String key = modelKey(node, elemAddr, vendorId, modelId);
                if (!node.appKeys.containsKey(appKeyIndex)) {
                    return INVALID_APPKEY;
                }
                if (!node.bindings.containsKey(key)) {
                    node.bindings.put(key, new TreeSet<Integer>());
                }
                if (add) {
                    node.bindings.get(key).add(appKeyIndex);
                } else {
                    node.bindings.get(key).remove(appKeyIndex);
                }
                cb.success();
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_model_app_get(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr, final int vendorId,
                                                                 final int modelId, final ModelBindedCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                Set<Integer> bound = node.bindings.get(modelKey(node, elemAddr, vendorId, modelId));
                int[] indexes = new int[bound == null ? 0 : bound.size()];
                int i = 0;
                for (int index : bound == null ? new TreeSet<Integer>() : bound) {
                    indexes[i++] = index;
                }
                cb.success(indexes);
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_model_publish(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr, final int vendorId,
                                                                 final int modelId, final PublishCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                PublishParameters publication = node.publications.get(modelKey(node, elemAddr, vendorId, modelId));
                cb.success(publication == null ? new PublishParameters() : copy(publication));
                return OK;
            }
        });
    }

    /**
     * Address 0 without a label clears the publication; a label publishes to its virtual address.
     */
    @Implementation
    protected static int mesh_configuration_client_model_publish_set(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr, final int vendorId,
                                                                     final int modelId, PublishParameters params, final PublishCallback cb) throws ApiException {
        final PublishParameters publication = copy(params);
        if (publication.getVa() != null) {
            publication.setAddr(StandInStack.virtualAddressHash(publication.getVa()));
        }
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                String key = modelKey(node, elemAddr, vendorId, modelId);
                if (publication.getAddr() == 0) {
                    node.publications.remove(key);
                } else if (!node.appKeys.containsKey(publication.getKeyIndex())) {
                    return INVALID_APPKEY;
                } else {
                    node.publications.put(key, publication);
                }
                cb.success(copy(publication));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_model_subscription(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr,
                                                                      final int vendorId, final int modelId, final SubscriptionCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                cb.success(addresses(subscriptions(node, modelKey(node, elemAddr, vendorId, modelId))));
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_model_subscription_add(int devKeyIndex, int netKeyIndex, int dst, int elemAddr, int vendorId,
                                                                          int modelId, int addr, byte[] va, SubscriptionCallback cb) throws ApiException {
        return subscribe(devKeyIndex, netKeyIndex, dst, elemAddr, vendorId, modelId, addr, va, false, true, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_model_subscription_set(int devKeyIndex, int netKeyIndex, int dst, int elemAddr, int vendorId,
                                                                          int modelId, int addr, byte[] va, SubscriptionCallback cb) throws ApiException {
        return subscribe(devKeyIndex, netKeyIndex, dst, elemAddr, vendorId, modelId, addr, va, true, true, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_model_subscription_del(int devKeyIndex, int netKeyIndex, int dst, int elemAddr, int vendorId,
                                                                          int modelId, int addr, byte[] va, SubscriptionCallback cb) throws ApiException {
        return subscribe(devKeyIndex, netKeyIndex, dst, elemAddr, vendorId, modelId, addr, va, false, false, cb);
    }

    @Implementation
    protected static int mesh_configuration_client_model_subscription_clear(int devKeyIndex, int netKeyIndex, int dst, int elemAddr,
                                                                            int vendorId, int modelId, SubscriptionCallback cb) throws ApiException {
        return subscribe(devKeyIndex, netKeyIndex, dst, elemAddr, vendorId, modelId, -1, null, true, false, cb);
    }

    /**
     * Answers with the address acted on (none for clear). A virtual address is kept as its hash, its
     * label in the stack's table so that the hash can be resolved (a reference per node that holds it).
     */
    private static int subscribe(int devKeyIndex, int netKeyIndex, int dst, final int elemAddr, final int vendorId, final int modelId,
                                 int addr, final byte[] va, final boolean clear, final boolean add, final SubscriptionCallback cb) throws ApiException {
        final int address = va != null ? StandInStack.virtualAddressHash(va) : addr;
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                List<Integer> subscribed = subscriptions(node, modelKey(node, elemAddr, vendorId, modelId));
                if (address == 0) {
                    return INVALID_ADDRESS;
                }
                if (clear) {
                    subscribed.clear();
                }
                if (add && !subscribed.contains(address)) {
                    // Subscription lists here have no size limit, so a subscribe is never refused
                    // with Insufficient Resources. A Bluetooth mesh node has a subscription list
                    // of fixed size and refuses an add once that list is full.
                    subscribed.add(address);
                    if (va != null) {
                        StandInStack.virtualAdd(va);
                    }
                } else if (!add && subscribed.remove((Integer) address) && va != null) {
                    StandInStack.virtualRef(StandInStack.virtualFind(va), -1);
                }
                cb.success(address < 0 ? new byte[0] : new byte[]{(byte) address, (byte) (address >> 8)});
                return OK;
            }
        });
    }

    //--- heartbeats, friendship

    @Implementation
    protected static int mesh_configuration_client_heartbeat_publication(int devKeyIndex, int netKeyIndex, int dst,
                                                                         final HeartbeatPublicationCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                int[] p = node.state.containsKey("config.hbPub") ? (int[]) node.state.get("config.hbPub") : new int[7];
                cb.success(p[0], p[1], p[2], p[3], p[4], p[5]);
                return OK;
            }
        });
    }

    /**
     * The node sends 2^(countLog-1) heartbeats (0xFF: without end), one each 2^(periodLog-1) s.
     */
    @Implementation
    protected static int mesh_configuration_client_heartbeat_publication_set(int devKeyIndex, int netKeyIndex, int dst, final int pubDst,
                                                                             final int countLog, final int periodLog, final int ttl, final int features,
                                                                             final int pubNetKeyIndex, final HeartbeatPublicationCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(final SimulatedNode node) {
                if (!node.netKeys.containsKey(pubNetKeyIndex)) {
                    return INVALID_NETKEY;
                }
                final int[] p = {pubDst, countLog, periodLog, ttl, features, pubNetKeyIndex,
                        countLog == 0xFF ? -1 : countLog == 0 ? 0 : 1 << (countLog - 1)};
                cancelHeartbeats(node);
                node.state.put("config.hbPub", p);
                if (pubDst != 0 && p[6] != 0 && periodLog != 0) {
                    node.state.put("config.hbTimer", StandInStack.schedule(1000 << (periodLog - 1), new Runnable() {
                        @Override
                        public void run() {
                            // The count log in p[1] keeps the value given at set time until the
                            // last heartbeat, when it drops to 0, so a publication get in between
                            // reports the starting count. A Bluetooth mesh node reports the
                            // remaining count, which falls with each heartbeat it publishes.
                            if (p[6] > 0 && --p[6] == 0) {
                                p[1] = 0;
                                node.state.remove("config.hbTimer");
                            } else {
                                node.state.put("config.hbTimer", StandInStack.schedule(1000 << (periodLog - 1), this));
                            }
                            heartbeat(node.address, pubDst);
                        }
                    }));
                }
                cb.success(pubDst, countLog, periodLog, ttl, features, pubNetKeyIndex);
                return OK;
            }
        });
    }

    private static void cancelHeartbeats(SimulatedNode node) {
        StandInStack.cancel((Integer) node.state.remove("config.hbTimer"));
    }

    /**
     * A heartbeat from src reaches every subscription to it: the local node's and the simulated nodes'.
     * Without a network between them it takes one hop.
     */
    static void heartbeat(int src, int dst) {
        ShadowConfigurationServerNative.heartbeat(src, dst, 1);
        for (StandInNode other : StandInStack.nodes()) {
            Object subscription = ((SimulatedNode) other).state.get("config.hbSub");
            if (subscription != null) {
                ShadowConfigurationServerNative.count((HeartbeatSubscribeResult) subscription, src, dst, 1);
            }
        }
    }

    @Implementation
    protected static int mesh_configuration_client_heartbeat_subscription(int devKeyIndex, int netKeyIndex, int dst,
                                                                          final HeartbeatSubscriptionCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                HeartbeatSubscribeResult s = ShadowConfigurationServerNative.status((HeartbeatSubscribeResult) node.state.get("config.hbSub"));
                cb.success(s.src, s.dst, s.count == 0xFFFF ? 0xFF : ShadowConfigurationServerNative.log(s.count), s.remaining_log, s.hop_min, s.hop_max);
                return OK;
            }
        });
    }

    @Implementation
    protected static int mesh_configuration_client_heartbeat_subscription_set_log(int devKeyIndex, int netKeyIndex, int dst, final int src,
                                                                                  final int subDst, final int periodLog,
                                                                                  final HeartbeatSubscriptionCallback cb) throws ApiException {
        return send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) throws ApiException {
                HeartbeatSubscribeResult s = new HeartbeatSubscribeResult();
                ShadowConfigurationServerNative.subscribe(s, src, subDst, periodLog, node.address);
                node.state.put("config.hbSub", s);
                s = ShadowConfigurationServerNative.status(s);
                cb.success(s.src, s.dst, 0, s.remaining_log, s.hop_min, s.hop_max);
                return OK;
            }
        });
    }

    /**
     * A friend node reports the poll timeout of the low power node it is friend of (a low power node
     * on one of its net keys while its friend feature is on), else 0; the stack hands it on in ms.
     */
    @Implementation
    protected static void mesh_configuration_client_friend_polltimeout(int devKeyIndex, int netKeyIndex, int dst, final int lpnAddress,
                                                                       final FriendPolltimeoutCallback cb) throws ApiException {
        send(devKeyIndex, netKeyIndex, dst, cb, new Request() {
            int answer(SimulatedNode node) {
                StandInNode lpn = StandInStack.node(lpnAddress);
                boolean friends = lpn instanceof SimulatedNode && lpn != node && lpn.getPrimaryAddress() == lpnAddress
                        && (((SimulatedNode) lpn).features & LOW_POWER) != 0 && feature(node, FRIEND, "config.friend", -1, 0) == 1
                        && !Collections.disjoint(node.netKeys.keySet(), ((SimulatedNode) lpn).netKeys.keySet());
                cb.success(friends ? ((SimulatedNode) lpn).pollTimeout * 100 : 0);
                return OK;
            }
        });
    }

    //--- local

    @Implementation
    protected static void mesh_configuration_client_lpn_timeout_set(int timeout) {
        StandInStack.setLpnTimeout(timeout);
    }

    @Implementation
    protected static int mesh_configuration_client_lpn_timeout() {
        return StandInStack.lpnTimeout();
    }
}

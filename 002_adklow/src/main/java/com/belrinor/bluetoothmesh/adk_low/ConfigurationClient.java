/*
 * Thin Java front end for the native configuration client. Every public method writes one debug
 * line under Mesh.TAG, then hands its arguments to the static ConfigurationClientNative method of
 * the same name, unchanged and in the same order. The class holds no state, so it adds no ordering
 * rules between calls. Most request methods share a leading dev_key_index, net_key_index and dst
 * plus a typed callback, and return the native int untouched. Any outcome beyond that int can
 * reach the caller only through the callback object passed down, or through an ApiException from
 * the native call.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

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

import java.util.Arrays;

public class ConfigurationClient {

    /**
     * Package-private, so only code in this package can create instances. The constructor has
     * nothing to set up because the class carries no fields.
     */
    ConfigurationClient() {

    }

    /**
     * Logs the handle and forwards it with no lookup or check in Java. The method returns nothing,
     * so an ApiException is the only failure the caller can see.
     */
    public void mesh_configuration_client_cancel(int handle) throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_cancel handle=" + handle);
        ConfigurationClientNative.mesh_configuration_client_cancel(handle);
    }

    /**
     * Returns the native int as is, with no check, so callers decide what a given value means.
     * Every argument is an int, so swapping two of them here or in the native call would still
     * compile and silently send wrong values.
     */
    public int mesh_configuration_client_reset(int dev_key_index,
                                               int net_key_index,
                                               int dst,
                                               ResetCallback callback)
            throws ApiException {
        // The string is built before Log.d is called, so this concatenation runs on every call
        // even when debug output is filtered out.
        Log.d(Mesh.TAG, "mesh_configuration_client_reset dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_reset(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * Same shape as reset, with page inserted between dst and the callback. Page is not
     * range-checked, so page=0 or page=255 is passed exactly as given.
     */
    public int mesh_configuration_client_dcd(int dev_key_index,
                                             int net_key_index,
                                             int dst,
                                             int page,
                                             DCDCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_dcd dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst + " page=" + page);
        return ConfigurationClientNative.mesh_configuration_client_dcd(dev_key_index, net_key_index, dst, page, callback);
    }

    /**
     * Query with no value arguments. It uses RetransmissionConfigurationCallback like nettx_set,
     * so one callback implementation can serve both the read and the write.
     */
    public int mesh_configuration_client_nettx(int dev_key_index,
                                               int net_key_index,
                                               int dst,
                                               RetransmissionConfigurationCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_nettx dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_nettx(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * Count and interval follow dst in that order in the native call. Both are plain ints with no
     * clamping here, so an out-of-range count reaches the native layer unchanged.
     */
    public int mesh_configuration_client_nettx_set(int dev_key_index,
                                                   int net_key_index,
                                                   int dst,
                                                   int count,
                                                   int interval,
                                                   RetransmissionConfigurationCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_nettx_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " count=" + count + " interval=" + interval);
        return ConfigurationClientNative.mesh_configuration_client_nettx_set(dev_key_index, net_key_index, dst, count, interval, callback);
    }

    /**
     * Read counterpart of gatt_proxy_set. It takes the same ProxyStatusCallback, so one handler
     * can process the replies to both requests.
     */
    public int mesh_configuration_client_gatt_proxy(int dev_key_index,
                                                    int net_key_index,
                                                    int dst,
                                                    ProxyStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_gatt_proxy dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_gatt_proxy(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * The gatt_proxy setting is an int rather than a boolean, unlike beacon_set. Whatever number
     * is given, for example 2, is logged and forwarded without mapping.
     */
    public int mesh_configuration_client_gatt_proxy_set(int dev_key_index,
                                                       int net_key_index,
                                                       int dst,
                                                       int gatt_proxy,
                                                       ProxyStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_gatt_proxy_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " gatt_proxy=" + gatt_proxy);
        return ConfigurationClientNative.mesh_configuration_client_gatt_proxy_set(dev_key_index, net_key_index, dst, gatt_proxy, callback);
    }

    /**
     * Read form of the friend setting. The only arguments are the shared addressing trio and a
     * FriendStatusCallback.
     */
    public int mesh_configuration_client_friend(int dev_key_index,
                                                int net_key_index,
                                                int dst,
                                                FriendStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_friend dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_friend(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * Friend is an int placed after dst. As in the other setters, the Java side applies no
     * validation before the native call.
     */
    public int mesh_configuration_client_friend_set(int dev_key_index,
                                                    int net_key_index,
                                                    int dst,
                                                    int friend,
                                                    FriendStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_friend_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " friend=" + friend);
        return ConfigurationClientNative.mesh_configuration_client_friend_set(dev_key_index, net_key_index, dst, friend, callback);
    }

    /**
     * Read form of the relay setting, sharing RelayStatusCallback with relay_set.
     */
    public int mesh_configuration_client_relay(int dev_key_index,
                                               int net_key_index,
                                               int dst,
                                               RelayStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_relay dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_relay(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * Carries three values after dst, in the order relay, count, interval. The log splits across
     * two source lines only for length; it is a single log entry.
     */
    public int mesh_configuration_client_relay_set(int dev_key_index,
                                                   int net_key_index,
                                                   int dst,
                                                   int relay,
                                                   int count,
                                                   int interval,
                                                   RelayStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_relay_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " relay=" + relay + " count=" + count + " interval=" + interval);
        return ConfigurationClientNative.mesh_configuration_client_relay_set(dev_key_index, net_key_index, dst, relay, count, interval, callback);
    }

    /**
     * Adds an index argument after dst that selects which entry is queried. It is logged and
     * forwarded as an int with no check.
     */
    public int mesh_configuration_client_identity(int dev_key_index,
                                                  int net_key_index,
                                                  int dst,
                                                  int index,
                                                  IdentityStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_identity dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " index=" + index);
        return ConfigurationClientNative.mesh_configuration_client_identity(dev_key_index, net_key_index, dst, index, callback);
    }

    /**
     * Keeps index in the same slot as the read form and appends identity after it. Identity_set(…,
     * 1, 0, cb) therefore sends index=1, identity=0 to the native call.
     */
    public int mesh_configuration_client_identity_set(int dev_key_index,
                                                      int net_key_index,
                                                      int dst,
                                                      int index,
                                                      int identity,
                                                      IdentityStatusCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_identity_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " index=" + index + " identity=" + identity);
        return ConfigurationClientNative.mesh_configuration_client_identity_set(dev_key_index, net_key_index, dst, index, identity, callback);
    }

    /**
     * Two key indices follow dst: bind_net_key_index first, then app_key_index. Add and delete
     * share this exact signature and AppKeyCallback, so a swapped argument order would not be
     * caught by the compiler.
     */
    public int mesh_configuration_client_appkey_add(int dev_key_index,
                                                    int net_key_index,
                                                    int dst,
                                                    int bind_net_key_index,
                                                    int app_key_index,
                                                    AppKeyCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_appkey_add dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " bind_net_key_index=" + bind_net_key_index + " app_key_index=" + app_key_index);
        return ConfigurationClientNative.mesh_configuration_client_appkey_add(dev_key_index, net_key_index, dst, bind_net_key_index, app_key_index, callback);
    }

    /**
     * Mirror of appkey_add with identical arguments and callback type. Only the native method
     * called differs.
     */
    public int mesh_configuration_client_appkey_delete(int dev_key_index,
                                                       int net_key_index,
                                                       int dst,
                                                       int bind_net_key_index,
                                                       int app_key_index,
                                                       AppKeyCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_appkey_delete dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " bind_net_key_index=" + bind_net_key_index + " app_key_index=" + app_key_index);
        return ConfigurationClientNative.mesh_configuration_client_appkey_delete(dev_key_index, net_key_index, dst, bind_net_key_index, app_key_index, callback);
    }

    /**
     * Like appkey_add but with only bind_net_key_index after dst, reported through NetKeyCallback.
     */
    public int mesh_configuration_client_netkey_add(int dev_key_index,
                                                    int net_key_index,
                                                    int dst,
                                                    int bind_net_key_index,
                                                    NetKeyCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_netkey_add dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " bind_net_key_index=" + bind_net_key_index);
        return ConfigurationClientNative.mesh_configuration_client_netkey_add(dev_key_index, net_key_index, dst, bind_net_key_index, callback);
    }

    /**
     * Mirror of netkey_add with identical arguments. Only the native method called differs.
     */
    public int mesh_configuration_client_netkey_delete(int dev_key_index,
                                                       int net_key_index,
                                                       int dst,
                                                       int bind_net_key_index,
                                                       NetKeyCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_netkey_delete dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " bind_net_key_index=" + bind_net_key_index);
        return ConfigurationClientNative.mesh_configuration_client_netkey_delete(dev_key_index, net_key_index, dst, bind_net_key_index, callback);
    }

    /**
     * Model-level request in which app_key_index sits between elem_addr and vendor_id, unlike the
     * model read methods where vendor_id follows elem_addr directly. Callers moving between the
     * two families must watch this order.
     */
    public int mesh_configuration_client_model_app_bind(int dev_key_index,
                                                        int net_key_index,
                                                        int dst,
                                                        int elem_addr,
                                                        int app_key_index,
                                                        int vendor_id,
                                                        int model_id,
                                                        ModelCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_bind dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " app_key_index=" + app_key_index + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_app_bind(dev_key_index, net_key_index, dst, elem_addr, app_key_index, vendor_id, model_id, callback);
    }

    /**
     * Mirror of model_app_bind with the same seven ints and ModelCallback. Only the native method
     * called differs.
     */
    public int mesh_configuration_client_model_app_unbind(int dev_key_index,
                                                          int net_key_index,
                                                          int dst,
                                                          int elem_addr,
                                                          int app_key_index,
                                                          int vendor_id,
                                                          int model_id,
                                                          ModelCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_unbind dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " app_key_index=" + app_key_index + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_app_unbind(dev_key_index, net_key_index, dst, elem_addr, app_key_index, vendor_id, model_id, callback);
    }

    /**
     * Drops app_key_index from the bind argument list and reports through ModelBindedCallback
     * rather than ModelCallback.
     */
    public int mesh_configuration_client_model_app_get(int dev_key_index,
                                                       int net_key_index,
                                                       int dst,
                                                       int elem_addr,
                                                       int vendor_id,
                                                       int model_id,
                                                       ModelBindedCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_get dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_app_get(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Read form of model publication. It uses elem_addr, vendor_id and model_id after the
     * addressing trio, and PublishCallback for the reply.
     */
    public int mesh_configuration_client_model_publish(int dev_key_index,
                                                       int net_key_index,
                                                       int dst,
                                                       int elem_addr,
                                                       int vendor_id,
                                                       int model_id,
                                                       PublishCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_publish dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_publish(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * The PublishParameters object is passed by reference to the native call. In the log, string
     * concatenation calls its toString, or prints "null" when the argument is null, so logging
     * alone does not throw on null.
     */
    public int mesh_configuration_client_model_publish_set(int dev_key_index,
                                                           int net_key_index,
                                                           int dst,
                                                           int elem_addr,
                                                           int vendor_id,
                                                           int model_id,
                                                           PublishParameters parameters,
                                                           PublishCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_publish_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id
                + " parameters=" + parameters);
        return ConfigurationClientNative.mesh_configuration_client_model_publish_set(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id,
                parameters, callback);
    }

    /**
     * Read form of model subscription. The arguments match model_publish, with a
     * SubscriptionCallback instead.
     */
    public int mesh_configuration_client_model_subscription(int dev_key_index,
                                                            int net_key_index,
                                                            int dst,
                                                            int elem_addr,
                                                            int vendor_id,
                                                            int model_id,
                                                            SubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_subscription(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Takes both an int addr and a byte array va. Both are forwarded together, and the Java side
     * does not choose between them.
     */
    public int mesh_configuration_client_model_subscription_add(int dev_key_index,
                                                                int net_key_index,
                                                                int dst,
                                                                int elem_addr,
                                                                int vendor_id,
                                                                int model_id,
                                                                int addr,
                                                                byte[] va,
                                                                SubscriptionCallback callback)
            throws ApiException {
        // Arrays.toString renders va as, for example, "[1, 2]" for a two-byte array, or "null"
        // when va is null, so this log line never fails on a null array.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_add dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id
                + " addr=" + addr + " va=" + Arrays.toString(va));
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_add(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id,
                addr, va, callback);
    }

    /**
     * Same argument list and callback type as subscription_add. Only the native method called
     * differs.
     */
    public int mesh_configuration_client_model_subscription_set(int dev_key_index,
                                                                int net_key_index,
                                                                int dst,
                                                                int elem_addr,
                                                                int vendor_id,
                                                                int model_id,
                                                                int addr,
                                                                byte[] va,
                                                                SubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_set dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id
                + " addr=" + addr + " va=" + Arrays.toString(va));
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_set(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id,
                addr, va, callback);
    }

    /**
     * Same argument list as add and set, forwarded to the delete native call. Addr and va are
     * again both passed through as given.
     */
    public int mesh_configuration_client_model_subscription_del(int dev_key_index,
                                                                int net_key_index,
                                                                int dst,
                                                                int elem_addr,
                                                                int vendor_id,
                                                                int model_id,
                                                                int addr,
                                                                byte[] va,
                                                                SubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_del dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id
                + " addr=" + addr + " va=" + Arrays.toString(va));
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_del(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id,
                addr, va, callback);
    }

    /**
     * Takes no addr or va, only the model addressing, and otherwise follows subscription_add.
     */
    public int mesh_configuration_client_model_subscription_clear(int dev_key_index,
                                                                  int net_key_index,
                                                                  int dst,
                                                                  int elem_addr,
                                                                  int vendor_id,
                                                                  int model_id,
                                                                  SubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_clear dev_key_index=" + dev_key_index + " net_key_index=" + net_key_index
                + " dst=" + dst + " elem_addr=" + elem_addr + " vendor_id=" + vendor_id + " model_id=" + model_id);
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_clear(dev_key_index, net_key_index, dst, elem_addr, vendor_id, model_id,
                callback);
    }

    /**
     * The only setter that takes a boolean. Beacon is logged as "true" or "false" and passed to
     * the native call as a boolean, with no conversion to an int.
     */
    public int mesh_configuration_client_beacon_set(int dev_key_index,
                                                    int net_key_index,
                                                    int dst,
                                                    boolean beacon,
                                                    SNBCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_beacon_set: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst
                + " beacon=" + beacon);
        return ConfigurationClientNative.mesh_configuration_client_beacon_set(dev_key_index, net_key_index, dst, beacon, callback);
    }

    /**
     * Read form of the beacon setting, sharing SNBCallback with beacon_set.
     */
    public int mesh_configuration_client_beacon(int dev_key_index,
                                                int net_key_index,
                                                int dst,
                                                SNBCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_beacon_set: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_beacon(dev_key_index, net_key_index, dst, callback);
    }

    /**
     * Forwards six heartbeat values after dst, in the order pub_dst, count_log, period_log, ttl,
     * features, pub_net_key_index. The last of these is separate from net_key_index, which stays
     * in second position.
     */
    public int mesh_configuration_client_heartbeat_publication_set(int dev_key_index,
                                                                   int net_key_index,
                                                                   int dst,
                                                                   int pub_dst,
                                                                   int count_log,
                                                                   int period_log,
                                                                   int ttl,
                                                                   int features,
                                                                   int pub_net_key_index,
                                                                   HeartbeatPublicationCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_publication_set: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst
                + " pub_dst=" + pub_dst
                + " count_log=" + count_log
                + " period_log=" + period_log
                + " ttl=" + ttl
                + " features=" + features
                + " pub_net_key_index=" + pub_net_key_index);
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_publication_set(dev_key_index,
                net_key_index,
                dst,
                pub_dst,
                count_log,
                period_log,
                ttl,
                features,
                pub_net_key_index,
                callback);
    }

    /**
     * Forwards sub_src, sub_dst and period after dst. Period is passed as given with no unit
     * conversion in Java.
     */
    public int mesh_configuration_client_heartbeat_subscription_set_log(int dev_key_index,
                                                                        int net_key_index,
                                                                        int dst,
                                                                        int sub_src,
                                                                        int sub_dst,
                                                                        int period,
                                                                        HeartbeatSubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_subscription_set_log: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst
                + " sub_src=" + sub_src
                + " sub_dst=" + sub_dst
                + " period=" + period);
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_subscription_set_log(dev_key_index,
                net_key_index,
                dst,
                sub_src,
                sub_dst,
                period,
                callback);
    }

    /**
     * Read form of the heartbeat subscription, with only the addressing trio and a
     * HeartbeatSubscriptionCallback.
     */
    public int mesh_configuration_client_heartbeat_subscription(int dev_key_index,
                                                                int net_key_index,
                                                                int dst,
                                                                HeartbeatSubscriptionCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_subscription: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst);
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_subscription(dev_key_index,
                net_key_index,
                dst,
                callback);
    }

    /**
     * Read form of the heartbeat publication. It shares HeartbeatPublicationCallback with
     * heartbeat_publication_set.
     */
    public int mesh_configuration_client_heartbeat_publication(int dev_key_index,
                                                               int net_key_index,
                                                               int dst,
                                                               HeartbeatPublicationCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_publication: dev_key_index=" + dev_key_index
                + " net_key_index=" + net_key_index
                + " dst=" + dst);

        return ConfigurationClientNative.mesh_configuration_client_heartbeat_publication(dev_key_index,
                net_key_index,
                dst,
                callback);
    }

    /**
     * Unlike the other request methods it returns void, so the caller gets no int back.
     * Destination_address takes the place of dst, and lpn_address is added after it.
     */
    public void mesh_configuration_client_friend_polltimeout(int dev_key_index,
                                                             int net_key_index,
                                                             int destination_address,
                                                             int lpn_address,
                                                             FriendPolltimeoutCallback callback)
            throws ApiException {
        Log.d(Mesh.TAG, "mesh_configuration_client_friend_polltimeout:dev_key_index=" + dev_key_index
                + ",net_key_index=" + net_key_index
                + ",destination_address=" + destination_address
                + ",lpn_address=" + lpn_address);
        ConfigurationClientNative.mesh_configuration_client_friend_polltimeout(dev_key_index,
                net_key_index,
                destination_address,
                lpn_address,
                callback);
    }

    /**
     * Declares no ApiException and takes no callback or addressing. It only logs the timeout and
     * passes it on.
     */
    public void mesh_configuration_client_lpn_timeout_set(int timeout) {
        Log.d(Mesh.TAG, "mesh_configuration_client_lpn_timeout_set:timeout=" + timeout);
        ConfigurationClientNative.mesh_configuration_client_lpn_timeout_set(timeout);
    }

    /**
     * Reads the value first and logs afterwards, so the log line shows the value actually returned
     * to the caller.
     */
    public int mesh_configuration_client_lpn_timeout() {
        int timeout = ConfigurationClientNative.mesh_configuration_client_lpn_timeout();
        Log.d(Mesh.TAG, "mesh_configuration_client_lpn_timeout:timeout=" + timeout);
        return timeout;
    }
}

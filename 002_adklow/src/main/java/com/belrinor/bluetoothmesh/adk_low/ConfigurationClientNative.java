/*
 * Declares the native configuration client requests, one per setting or operation in the method
 * names, such as reset, composition data, transmit, proxy, friend, relay, identity, keys, model
 * bindings, publication, subscriptions, beacon, heartbeat and timeouts. Nearly every request takes
 * a handle, a destination address and a network key index, plus a callback object handed to native
 * code with the request. The get and set variants of one setting share a callback type, so one
 * handler can take replies from both. Java holds no state here.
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

/**
 * All members are static native and the class is package-private, so only classes in this package
 * can call them from Java. The binding to native code depends on each method's name and parameter
 * types, so renaming a method or changing a type breaks that binding, which fails at call time.
 */
class ConfigurationClientNative {

    /**
     * Takes only a destination, with no handle or callback, and returns nothing; no other request
     * here is addressed by destination alone.
     */
    static native void mesh_configuration_client_cancel(int dst) throws ApiException;

    /**
     * The int result and any ApiException come straight from native code; nothing in Java checks
     * or maps them.
     */
    static native int mesh_configuration_client_reset(int handle, int dst, int net_key_idx,
                                                      ResetCallback cb) throws ApiException;

    /**
     * Adds a page argument after the network key index; every argument is a plain int, so a
     * swapped order still compiles and reaches native code as the wrong field.
     */
    static native int mesh_configuration_client_dcd(int handle, int dst, int net_key_idx, int page,
                                                    DCDCallback cb) throws ApiException;

    // Network transmit
    static native int mesh_configuration_client_nettx(int handle, int dst, int net_key_idx,
                                                      RetransmissionConfigurationCallback cb) throws ApiException;

    /**
     * transmit_count comes before transmit_interval_steps; relay_set takes the same pair in the
     * same order after relay_state.
     */
    static native int mesh_configuration_client_nettx_set(int handle, int dst, int net_key_idx,
                                                          int transmit_count, int transmit_interval_steps,
                                                          RetransmissionConfigurationCallback cb) throws ApiException;

    // Gatt proxy
    static native int mesh_configuration_client_gatt_proxy(int handle, int dst, int net_key_idx, ProxyStatusCallback cb) throws ApiException;

    /**
     * Java does no range check on proxy_state before the native call; the value is passed as-is.
     */
    static native int mesh_configuration_client_gatt_proxy_set(int handle, int dst, int net_key_idx, int proxy_state,
                                                               ProxyStatusCallback cb) throws ApiException;

    // Friend
    static native int mesh_configuration_client_friend(int handle, int dst, int net_key_idx,
                                                       FriendStatusCallback cb) throws ApiException;

    /**
     * Same shape as the proxy setter: the state is a raw int, and the callback type matches the
     * getter above.
     */
    static native int mesh_configuration_client_friend_set(int handle, int dst, int net_key_idx,
                                                           int friend_state, FriendStatusCallback cb) throws ApiException;

    // Relay
    static native int mesh_configuration_client_relay(int handle, int dst, int net_key_idx,
                                                      RelayStatusCallback cb) throws ApiException;

    /**
     * Takes the relay state, then the same count and interval pair as nettx_set, all unchecked
     * ints.
     */
    static native int mesh_configuration_client_relay_set(int handle, int dst, int net_key_idx,
                                                          int relay_state, int transmit_count, int transmit_interval_steps,
                                                          RelayStatusCallback cb) throws ApiException;

    // Identity
    static native int mesh_configuration_client_identity(int handle, int dst, int element_address, int net_key_idx,
                                                         IdentityStatusCallback cb) throws ApiException;

    /**
     * Identity calls put element_address before net_key_idx, while the model calls below put it
     * after; mixing up these orders still compiles.
     */
    static native int mesh_configuration_client_identity_set(int handle, int dst, int element_address, int net_key_idx,
                                                             int identity_state, IdentityStatusCallback cb) throws ApiException;

    // Appkey
    static native int mesh_configuration_client_appkey_add(int handle, int dst, int net_key_idx,
                                                            int app_key_idx, int new_net_key_idx,
                                                            AppKeyCallback cb) throws ApiException;

    /**
     * Has the same parameter list as appkey_add, including new_net_key_idx, and uses the same
     * AppKeyCallback type.
     */
    static native int mesh_configuration_client_appkey_delete(int handle, int dst, int net_key_idx,
                                                              int app_key_idx, int new_net_key_idx,
                                                              AppKeyCallback cb) throws ApiException;

    // Netkey
    static native int mesh_configuration_client_netkey_add(int handle, int dst, int net_key_idx,
                                                           int new_net_key_idx, NetKeyCallback cb) throws ApiException;

    /**
     * Mirrors netkey_add, with the same parameters and NetKeyCallback type.
     */
    static native int mesh_configuration_client_netkey_delete(int handle, int dst, int net_key_idx,
                                                              int new_net_key_idx, NetKeyCallback cb) throws ApiException;

    /**
     * Argument order is net_key_idx, element_address, app_key_idx, company_id, model_id; unbind
     * below uses the same order and callback type.
     */
    static native int mesh_configuration_client_model_app_bind(int handle, int dst, int net_key_idx, int element_address,
                                                                int app_key_idx, int company_id, int model_id,
                                                                ModelCallback cb) throws ApiException;

    static native int mesh_configuration_client_model_app_unbind(int handle, int dst, int net_key_idx, int element_address,
                                                                  int app_key_idx, int company_id, int model_id,
                                                                  ModelCallback cb) throws ApiException;

    /**
     * Takes no app_key_idx and uses ModelBindedCallback, not the ModelCallback used by bind and
     * unbind.
     */
    static native int mesh_configuration_client_model_app_get(int handle, int dst, int net_key_idx, int element_address, int company_id,
                                                               int model_id, ModelBindedCallback cb) throws ApiException;

    /**
     * Uses the same addressing as model_app_get; the setter below adds a PublishParameters object
     * between model_id and the callback.
     */
    static native int mesh_configuration_client_model_publish(int handle, int dst, int net_key_idx, int element_address, int company_id,
                                                               int model_id, PublishCallback cb) throws ApiException;

    static native int mesh_configuration_client_model_publish_set(int handle, int dst, int net_key_idx, int element_address, int company_id,
                                                                   int model_id, PublishParameters params, PublishCallback cb) throws ApiException;


    // SUBSCRIPTION
    static native int mesh_configuration_client_model_subscription(int handle, int dst, int net_key_idx, int element_address,
                                                                    int company_id, int model_id, SubscriptionCallback cb) throws ApiException;

    /**
     * Takes both an int address and a byte[] address_va; set and del below take the same pair,
     * while the subscription getter and clear take neither.
     */
    static native int mesh_configuration_client_model_subscription_add(int handle, int dst, int net_key_idx, int element_address,
                                                                        int company_id, int model_id, int address, byte[] address_va,
                                                                        SubscriptionCallback cb) throws ApiException;

    static native int mesh_configuration_client_model_subscription_set(int handle, int dst, int net_key_idx, int element_address,
                                                                        int company_id, int model_id, int address, byte[] address_va,
                                                                        SubscriptionCallback cb) throws ApiException;

    static native int mesh_configuration_client_model_subscription_del(int handle, int dst, int net_key_idx, int element_address,
                                                                        int company_id, int model_id, int address, byte[] address_va,
                                                                        SubscriptionCallback cb) throws ApiException;

    /**
     * Clears without any address, so its parameter list matches the subscription getter above.
     */
    static native int mesh_configuration_client_model_subscription_clear(int handle, int dst, int net_key_idx, int element_address,
                                                                          int company_id, int model_id, SubscriptionCallback cb) throws ApiException;

    // BEACON
    static native int mesh_configuration_client_beacon_set(int handle, int dst, int net_key_idx, boolean value,
                                                            SNBCallback cb) throws ApiException;

    /**
     * The matching setter above takes a boolean, while the proxy, friend and relay setters take an
     * int state; both beacon calls use SNBCallback.
     */
    static native int mesh_configuration_client_beacon(int handle, int dst, int net_key_idx, SNBCallback cb) throws ApiException;

    // HEARTBEAT
    static native int mesh_configuration_client_heartbeat_publication_set(int handle, int dst, int net_key_idx, int destination,
                                                                           int countLog, int periodLog, int ttl, int features,
                                                                           int net_key_index,
                                                                           HeartbeatPublicationCallback cb) throws ApiException;

    /**
     * Takes only source, destination and period_log, with none of the count, TTL or features
     * arguments of the publication setter.
     */
    static native int mesh_configuration_client_heartbeat_subscription_set_log(int handle, int dst, int net_key_idx, int source,
                                                                                int destination, int period_log,
                                                                                HeartbeatSubscriptionCallback cb) throws ApiException;

    /**
     * Same parameters as the beacon getter, apart from the callback type.
     */
    static native int mesh_configuration_client_heartbeat_subscription(int handle, int dst, int net_key_idx, HeartbeatSubscriptionCallback cb) throws ApiException;

    /**
     * The publication setter above takes both net_key_idx, placed next to handle and dst as in
     * every request, and a separate net_key_index among the publication fields; they are distinct
     * positional ints.
     */
    static native int mesh_configuration_client_heartbeat_publication(int handle, int dst, int net_key_idx, HeartbeatPublicationCallback cb) throws ApiException;

    /**
     * Returns void, while the other requests with callbacks return an int.
     */
    static native void mesh_configuration_client_friend_polltimeout(int handle, int dst, int net_key_idx, int value,
                                                                     FriendPolltimeoutCallback cb) throws ApiException;

    /**
     * Takes no handle, destination or callback and declares no ApiException, unlike the requests
     * above.
     */
    static native void mesh_configuration_client_lpn_timeout_set(int value);

    /**
     * Takes no arguments and returns the value set through the setter above.
     */
    static native int mesh_configuration_client_lpn_timeout();
}

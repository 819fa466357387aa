/*
 * Forwards mesh configuration-client requests to the low-level ConfigurationClient, one method per
 * get or set operation on a remote node's settings: proxy, relay, friend, identity, network
 * retransmission, secure network beacon, heartbeat publication and subscription, composition data,
 * LPN poll timeout and node reset. Each method takes its arguments from a
 * ConfigurationControlGenericRequest, which job objects build, reads only the fields that
 * operation needs, and hands the caller's callback straight to the client. If the client throws
 * ApiException, the method catches it and reports its error code through that callback's failure
 * method, so callers always get errors through the callback rather than as an exception.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.DCDCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendPolltimeoutCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.IdentityStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RelayStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ResetCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SNBCallback;

/**
 * Holds no state, so one instance can serve any number of requests; every call looks up the
 * current mesh's client again.
 */
public class ConfigurationControlAdapter{

    /**
     * Resolves the client through the BluetoothMeshImpl singleton on every call rather than
     * caching it, so requests always go to whichever mesh is current at call time. The method is
     * package-private and not final, so a subclass in the same package can override it to supply
     * another client.
     */
    ConfigurationClient getConfigurationClient(){
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    /**
     * Sends only the three addressing fields every request carries (device key index, network key
     * index, destination); the callback goes to the client as is.
     */
    public void getProxy(ConfigurationControlGenericRequest request, ProxyStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_gatt_proxy(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            // Runs on the calling thread before getProxy returns, so a caller can see failure
            // before the method has returned; every method below handles ApiException the same
            // way.
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the relay state; unlike setRelay it uses none of relay, count or interval.
     */
    public void getRelay(ConfigurationControlGenericRequest request, RelayStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_relay(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the friend state; the request's friend field is used only by setFriend.
     */
    public void getFriend(ConfigurationControlGenericRequest request, FriendStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * The request's index is the key index of the subnet whose identity is being set, taken from
     * the job's subnet, and is separate from netKeyIndex, which only chooses the key the message
     * is sent with. identity is 1 to enable and 0 to disable.
     */
    public void setIdentity(ConfigurationControlGenericRequest request, IdentityStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_identity_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getIndex(),
                    request.getIdentity(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Uses no retransmission values; count and interval matter only to the set form.
     */
    public void getRetransmissionConfiguration(ConfigurationControlGenericRequest request, RetransmissionConfigurationCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_nettx(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * count and interval hold the job's retransmit count and interval steps. The same two fields
     * also carry relay retransmission values in setRelay, so which meaning they have depends on
     * the constructor that built the request.
     */
    public void setRetransmissionConfiguration(ConfigurationControlGenericRequest request, RetransmissionConfigurationCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_nettx_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getCount(),
                    request.getInterval(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * gattProxy arrives as 1 or 0, converted from the job's boolean when the request was built.
     */
    public void setProxy(ConfigurationControlGenericRequest request, ProxyStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_gatt_proxy_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getGattProxy(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Passes the relay flag (1 or 0) together with its own retransmit count and interval steps, so
     * enabling relay also sets how relayed messages are retransmitted.
     */
    public void setRelay(ConfigurationControlGenericRequest request, RelayStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_relay_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getRelay(),
                    request.getCount(),
                    request.getInterval(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * friend is 1 or 0, converted from the job's enable flag.
     */
    public void setFriend(ConfigurationControlGenericRequest request, FriendStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getFriend(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Needs index to name the subnet being asked about, but not identity, which only setIdentity
     * reads.
     */
    public void getIdentity(ConfigurationControlGenericRequest request, IdentityStatusCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_identity(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getIndex(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Uses only the addressing fields; no other value in the request affects the reset.
     */
    public void factoryReset(ConfigurationControlGenericRequest request, ResetCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_reset(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * page selects which composition data page to ask for; a request built by any other
     * constructor leaves it at 0.
     */
    public void getDeviceCompositionData(ConfigurationControlGenericRequest request, DCDCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_dcd(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getPage(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * beacon is the only request value kept as a boolean and goes through without a 1/0
     * conversion.
     */
    public void setSecureNetworkBeacon(ConfigurationControlGenericRequest request, SNBCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_beacon_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getBeacon(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    public void getSecureNetworkBeacon(ConfigurationControlGenericRequest request, SNBCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_beacon(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the node's publication settings; none of the publication fields in the request are
     * used here.
     */
    public void getHeartbeatPublication(ConfigurationControlGenericRequest request, HeartbeatPublicationCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_publication(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Like getHeartbeatPublication, a pure read that needs only the addressing fields.
     */
    public void getHeartbeatSubscription(ConfigurationControlGenericRequest request, HeartbeatSubscriptionCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_subscription(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Here count holds the publication count logarithm and period the period logarithm, both taken
     * from the HeartbeatPublication the job carries. features is the bitmask built from that
     * configuration's feature bits. pubNetKeyIndex is the key the node will publish heartbeats
     * with, while netKeyIndex is only the key this configuration message is sent with.
     */
    public void setHeartbeatPublication(ConfigurationControlGenericRequest request, HeartbeatPublicationCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_publication_set(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getPubDst(),
                    request.getCount(),
                    request.getPeriod(),
                    request.getTtl(),
                    request.getFeatures(),
                    request.getPubNetKeyIndex(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * Calls the logarithm form of the client's subscription set, matching period, which for this
     * request holds the job's subscribe period logarithm rather than a plain period; subSrc and
     * subDst are the heartbeat source and destination addresses to watch.
     */
    public void setHeartbeatSubscription(ConfigurationControlGenericRequest request, HeartbeatSubscriptionCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_subscription_set_log(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getSubSrc(),
                    request.getSubDst(),
                    request.getPeriod(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }

    /**
     * lpnAddress is the primary element address of the low power node whose poll timeout the
     * destination friend node is asked to report.
     */
    public void getPollTimeout(@NonNull ConfigurationControlGenericRequest request, @NonNull FriendPolltimeoutCallback callback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend_polltimeout(
                    request.getDevKeyIndex(),
                    request.getNetKeyIndex(),
                    request.getDst(),
                    request.getLpnAddress(),
                    callback
            );
        } catch (ApiException e) {
            callback.failure(e.getErrorCode());
        }
    }
}

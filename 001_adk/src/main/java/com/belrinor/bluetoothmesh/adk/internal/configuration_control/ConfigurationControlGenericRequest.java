/*
 * Packs the values one configuration job needs into a flat set of int and boolean fields that
 * ConfigurationControlAdapter reads when it calls the low-level client. Each constructor takes a
 * specific job type, first copies the shared addressing values (device key index, network key
 * index, destination) from the job base, then fills only the extra fields that job's operation
 * uses. Fields a constructor does not set keep Java's defaults of 0 or false. Boolean job settings
 * are turned into 1 or 0, except beacon, which stays a boolean, and heartbeat publication features
 * are folded into one bitmask.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDeviceCompositionDataJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetLpnPollTimeoutJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetSNBJob;

/**
 * Java chooses among the overloaded constructors by the argument's static type, so a job held in a
 * ConfigureNodeJobBase variable reaches the base constructor and leaves every operation-specific
 * field at its default.
 */
public class ConfigurationControlGenericRequest {

    //region <<< FIELDS >>>
    private int devKeyIndex;
    private int netKeyIndex;
    /**
     * Destination address of the node being configured; the adapter passes it to the client on
     * every operation.
     */
    private int dst;
    private int page;
    /**
     * gattProxy, friend, relay and identity each hold 1 for enabled and 0 for disabled, or stay 0
     * when the request is for another operation.
     */
    private int gattProxy;
    private int friend;
    private int relay;
    /**
     * Shared by several operations: retransmit count for network retransmission and relay, count
     * logarithm for heartbeat publication.
     */
    private int count;
    /**
     * Interval steps for either network retransmission or relay, depending on which constructor
     * ran.
     */
    private int interval;
    /**
     * Key index of the subnet an identity get or set refers to, not the key index used to send the
     * message.
     */
    private int index;
    private int identity;
    private boolean beacon;
    private int pubDst;
    /**
     * Holds the subscribe period logarithm for heartbeat subscription requests and the publication
     * period logarithm for publication requests.
     */
    private int period;
    private int ttl;
    /**
     * Network key the node will publish heartbeats with, separate from netKeyIndex above.
     */
    private int pubNetKeyIndex;
    /**
     * Bitmask of heartbeat publication features, one bit per Feature.getBit() value.
     */
    private int features;
    private int subSrc;
    private int subDst;
    private int lpnAddress;
    //endregion

    //region <<< CONSTRUCTORS >>>
    public ConfigurationControlGenericRequest(ConfigureNodeJobBase configureNodeJobBase) {
        // Sets only the addressing fields, which is enough for plain get requests and for factory
        // reset.
        initWithConfigureNodeJobBase(configureNodeJobBase);
    }

    /**
     * Every constructor starts with initWithConfigureNodeJobBase, so all requests carry valid
     * addressing whatever their operation.
     */
    public ConfigurationControlGenericRequest(ConfigureNodeGetIdentityJob configureNodeGetIdentityJob) {
        initWithConfigureNodeJobBase(configureNodeGetIdentityJob);
        // Uses the key index of the subnet being checked, so the node reports identity state for
        // that subnet.
        this.index = configureNodeGetIdentityJob.getSubnetToCheck().getNetKey().getKeyIndex();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetIdentityJob configureNodeSetIdentityJob) {
        initWithConfigureNodeJobBase(configureNodeSetIdentityJob);
        this.index = configureNodeSetIdentityJob.getSubnet().getNetKey().getKeyIndex();
        // Converts the job's enable flag to the 1 or 0 the client call expects.
        this.identity = configureNodeSetIdentityJob.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetRetransmissionJob configureNodeSetRetransmissionJob) {
        initWithConfigureNodeJobBase(configureNodeSetRetransmissionJob);
        // count and interval hold retransmission values here; heartbeat publication puts a count
        // logarithm into count instead.
        this.count = configureNodeSetRetransmissionJob.getRetransmitCount();
        this.interval = configureNodeSetRetransmissionJob.getIntervalSteps();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetProxyJob configureNodeSetProxyJob) {
        initWithConfigureNodeJobBase(configureNodeSetProxyJob);
        this.gattProxy = configureNodeSetProxyJob.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetRelayJob configureNodeSetRelayJob) {
        initWithConfigureNodeJobBase(configureNodeSetRelayJob);
        // Relay enable and its own retransmit count and interval steps are stored together because
        // setRelay sends all three in one call.
        this.relay = configureNodeSetRelayJob.isEnable() ? 1 : 0;
        this.count = configureNodeSetRelayJob.getRetransmitCount();
        this.interval = configureNodeSetRelayJob.getIntervalSteps();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetFriendJob configureNodeSetFriendJob) {
        initWithConfigureNodeJobBase(configureNodeSetFriendJob);
        this.friend = configureNodeSetFriendJob.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeGetDeviceCompositionDataJob configureNodeGetDeviceCompositionDataJob) {
        initWithConfigureNodeJobBase(configureNodeGetDeviceCompositionDataJob);
        this.page = configureNodeGetDeviceCompositionDataJob.getPage();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetSNBJob configureNodeSetSNBJob) {
        initWithConfigureNodeJobBase(configureNodeSetSNBJob);
        // Kept as a boolean, since setSecureNetworkBeacon passes it to the client without
        // converting it.
        this.beacon = configureNodeSetSNBJob.getEnable();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetHeartbeatSubscriptionJob configureNodeSetHeartbeatSubscriptionJob) {
        initWithConfigureNodeJobBase(configureNodeSetHeartbeatSubscriptionJob);
        this.subSrc = configureNodeSetHeartbeatSubscriptionJob.getSourceAddress();
        this.subDst = configureNodeSetHeartbeatSubscriptionJob.getDestinationAddress();
        // Stored in period, which setHeartbeatSubscription passes to the logarithm form of the
        // client call.
        this.period = configureNodeSetHeartbeatSubscriptionJob.getSubscribePeriodLogarithm();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetHeartbeatPublicationJob configureNodeSetHeartbeatPublicationJob) {
        initWithConfigureNodeJobBase(configureNodeSetHeartbeatPublicationJob);

        // All publication values come from the job's HeartbeatPublication configuration, not from
        // the job itself.
        HeartbeatPublication conf = configureNodeSetHeartbeatPublicationJob.getConfiguration();
        this.pubDst = conf.getDestinationAddress();
        this.count = conf.getCountLogarithm();
        this.period = conf.getPeriodLogarithm();
        this.ttl = conf.getTtl();
        this.pubNetKeyIndex = conf.getNetKeyIndex();
        // Starts at 0 and adds one power of two per feature; for features with bits 0 and 2 the
        // result is 1 + 4 = 5, and an empty feature set leaves it at 0.
        this.features = 0;
        for (HeartbeatPublication.Feature feature : conf.getFeatures()) {
            this.features += 1 << feature.getBit();
        }
    }

    public ConfigurationControlGenericRequest(ConfigureNodeGetLpnPollTimeoutJob configureNodeGetLpnPollTimeoutJob) {
        initWithConfigureNodeJobBase(configureNodeGetLpnPollTimeoutJob);
        // Uses the low power node's primary element address as the address whose poll timeout is
        // requested.
        this.lpnAddress = configureNodeGetLpnPollTimeoutJob.getLowPowerNode().getPrimaryElementAddress();
    }

    /**
     * Reads the three addressing values every adapter call needs; the constructors call it first
     * so that the operation-specific values are set after the shared ones.
     */
    private void initWithConfigureNodeJobBase(final ConfigureNodeJobBase configureNodeJobBase) {
        this.devKeyIndex = configureNodeJobBase.getDevKeyIndex();
        this.netKeyIndex = configureNodeJobBase.getNetKeyIndex();
        this.dst = configureNodeJobBase.getDst();
    }
    //endregion

    //region <<< GETTERS >>>
    public int getDevKeyIndex() {
        return devKeyIndex;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getDst() {
        return dst;
    }

    public int getPage() {
        return page;
    }

    public int getGattProxy() {
        return gattProxy;
    }

    public int getFriend() {
        return friend;
    }

    public int getRelay() {
        return relay;
    }

    public int getCount() {
        return count;
    }

    public int getInterval() {
        return interval;
    }

    public int getIndex() {
        return index;
    }

    public int getIdentity() {
        return identity;
    }

    public boolean getBeacon() {
        return beacon;
    }

    public int getPubDst() {
        return pubDst;
    }

    public int getPeriod() {
        return period;
    }

    public int getTtl() {
        return ttl;
    }

    public int getPubNetKeyIndex() {
        return pubNetKeyIndex;
    }

    public int getFeatures() {
        return features;
    }

    public int getSubSrc() {
        return subSrc;
    }

    public int getSubDst() {
        return subDst;
    }

    public int getLpnAddress() {
        return lpnAddress;
    }

    //endregion

}

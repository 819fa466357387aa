package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDeviceCompositionDataJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetLpnPollTimeoutJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * Every request wraps this node in a job and enqueues it on its network's FlowControl. The call
 * returns as soon as the job is queued, and the outcome arrives later through the callback.
 */
public class ConfigurationControl {
    private static final String TAG = ConfigurationControl.class.getSimpleName();


    private final FlowControl flowControl;
    private final NodeImpl node;

    /**
     * The node must be a NodeImpl or the cast throws. It must also belong to at least one subnet,
     * or next() throws NoSuchElementException.
     */
    public ConfigurationControl(Node node) {
        Logger.v(TAG, "ConfigurationControl: " + node);
        this.node = (NodeImpl) node;
        // Only this subnet's network is kept, so which subnet the iterator yields first matters
        // only through its network.
        SubnetImpl subnet = this.node.getSubnetsImpl().iterator().next();
        // The FlowControl belongs to the network, so controls for different nodes of one network
        // share it.
        this.flowControl = subnet.getNetworkImpl().getFlowControl();
    }

    public Node getNode() {
        return node;
    }

    /**
     * Checks status of proxy feature.
     *
     * @param callback provides status of proxy feature for node
     */
    public void checkProxyStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkProxyStatus");
        ConfigureNodeGetProxyJob configureNodeGetProxyJob = new ConfigureNodeGetProxyJob(node, callback);

        // Queued only. The node has not been asked yet when this method returns.
        flowControl.enqueueJob(configureNodeGetProxyJob);
    }

    /**
     * Checks status of relay feature.
     *
     * @param callback provides status of relay feature for node
     */
    public void checkRelayStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkRelayStatus");
        ConfigureNodeGetRelayJob configureNodeGetRelayJob = new ConfigureNodeGetRelayJob(node, callback);

        flowControl.enqueueJob(configureNodeGetRelayJob);
    }

    /**
     * Checks status of friend feature.
     *
     * @param callback provides status of friend feature for node
     */
    public void checkFriendStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkFriendStatus");
        ConfigureNodeGetFriendJob configureNodeGetFriendJob = new ConfigureNodeGetFriendJob(node, callback);

        flowControl.enqueueJob(configureNodeGetFriendJob);
    }

    /**
     * Checks status of node identity feature.
     *
     * @param subnet   network in which node is available
     * @param callback provides status of node identity feature for subnet
     */
    public void checkNodeIdentity(Subnet subnet, CheckNodeBehaviourCallback callback) {
        // Node identity is set per subnet, so the subnet is passed explicitly rather than taken
        // from the node.
        Logger.d(TAG, "checkNodeIdentity");
        ConfigureNodeGetIdentityJob configureNodeGetIdentityJob = new ConfigureNodeGetIdentityJob(node, subnet, callback);

        flowControl.enqueueJob(configureNodeGetIdentityJob);
    }

    /**
     * Get Network Transmit status
     *
     * Status is returned in the provided callback as a retransmission configuration.
     *
     * @param callback provides status of network transmit feature for node
     */
    public void checkRetransmissionConfigurationStatus(NodeRetransmissionConfigurationCallback callback) {
        Logger.d(TAG, "checkRetransmissionConfigurationStatus");
        // The current setting comes back as a retransmission configuration, the same shape the
        // setter below reports.
        ConfigureNodeGetRetransmissionJob configureNodeGetRetransmissionJob = new ConfigureNodeGetRetransmissionJob(node, callback);

        flowControl.enqueueJob(configureNodeGetRetransmissionJob);
    }

    /**
     * Set network transmit configuration
     *
     * Status is returned in the provided callback as a retransmission configuration.
     *
     * @param count           number of retransmissions on network layer
     * @param intervalSteps    number of interval steps between retransmissions
     * @param callback        provides status of network transmit feature for node
     */
    public void setRetransmissionConfiguration(int count, int intervalSteps, NodeRetransmissionConfigurationCallback callback) {
        Logger.d(TAG, "setRetransmissionConfiguration");
        // count and intervalSteps go to the job unchanged; no range check happens here.
        ConfigureNodeSetRetransmissionJob configureNodeSetRetransmissionJob = new ConfigureNodeSetRetransmissionJob(node, count, intervalSteps, callback);

        flowControl.enqueueJob(configureNodeSetRetransmissionJob);
    }

    /**
     * Enable or disable proxy feature.
     *
     * @param enabled  set to true if proxy need to be enabled, otherwise set to false
     * @param callback provides status of proxy feature on success
     */
    public void setProxy(boolean enabled, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setProxy");
        ConfigureNodeSetProxyJob configureNodeSetProxyJob = new ConfigureNodeSetProxyJob(node, enabled, callback);

        flowControl.enqueueJob(configureNodeSetProxyJob);
    }

    /**
     * Enables or disables relay feature with given parameters.
     *
     * @param enabled             set to true if relay needs to be enabled, otherwise set to false
     * @param retransmitCount     value set in relay configuration
     * @param retransmitIntervals value set in relay configuration
     * @param callback            provides new configuration of relay feature
     */
    public void setRelay(boolean enabled, int retransmitCount, int retransmitIntervals, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setRelay");
        // Both retransmit values are forwarded unchanged, including when enabled is false.
        ConfigureNodeSetRelayJob configureNodeSetRelayJob = new ConfigureNodeSetRelayJob(node, enabled, retransmitCount,
                retransmitIntervals, callback);

        flowControl.enqueueJob(configureNodeSetRelayJob);
    }

    /**
     * Enables or disable friend feature with given parameter.
     *
     * @param enabled  set to true if friend needs to be enabled, otherwise set to false
     * @param callback provides new configuration of friend feature
     */
    public void setFriend(boolean enabled, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setFriend");
        ConfigureNodeSetFriendJob configureNodeSetFriendJob = new ConfigureNodeSetFriendJob(node, enabled,
                callback);

        flowControl.enqueueJob(configureNodeSetFriendJob);
    }

    /**
     * Enable or disable using node identity in a given network mesh subnet.
     *
     * @param enabled  set to true if needs to be enabled, otherwise set to false
     * @param subnet   network in which node is available
     * @param callback provides status of node identity feature on success
     */
    public void setNodeIdentity(boolean enabled, Subnet subnet, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setNodeIdentity");
        // The subnet given here is not required to be the one used to find the flow control in the
        // constructor.
        ConfigureNodeSetIdentityJob configureNodeSetIdentityJob = new ConfigureNodeSetIdentityJob(node, enabled,
                subnet, callback);

        flowControl.enqueueJob(configureNodeSetIdentityJob);
    }

    /**
     * Executes factory reset on node.
     *
     * @param callback called on success after factory reset
     */
    public void factoryReset(@NonNull FactoryResetCallback callback) {
        Logger.d(TAG, "factoryReset");
        // The callback is annotated non-null and receives the node on success.
        ConfigureNodeFactoryResetJob configureNodeFactoryResetJob = new ConfigureNodeFactoryResetJob(node, callback);

        flowControl.enqueueJob(configureNodeFactoryResetJob);
    }

    /**
     * Gets Device Composition Data for provided page.
     *
     * @param page     page of DCD to retrieve
     * @param callback callback called on success after getting DCD for provided page
     */
    public void getDeviceCompositionData(int page, GetDeviceCompositionDataCallback callback) {
        Logger.d(TAG, "getDeviceCompositionData");
        // page is forwarded unchanged; nothing here checks which pages the node has.
        ConfigureNodeGetDeviceCompositionDataJob configureNodeGetDeviceCompositionDataJob
                = new ConfigureNodeGetDeviceCompositionDataJob(node, page, callback);

        flowControl.enqueueJob(configureNodeGetDeviceCompositionDataJob);
    }

    /**
     * Enable or disable secure network beacon
     *
     * @param enabled  set to true if needs to be enabled, otherwise set to false
     * @param callback provides status of secure network beacon feature on success
     */
    public void setSecureNetworkBeacon(boolean enabled, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setSecureNetworkBeacon");
        // Same pattern as the other setters: the callback reports the resulting state on success.
        ConfigureNodeSetSNBJob job = new ConfigureNodeSetSNBJob(node, enabled, callback);

        flowControl.enqueueJob(job);
    }

    /**
     * Get secure network beacon status
     *
     * Asks a remote node whether secure network beacon is enabled or disabled.
     *
     * @param callback provides status of secure network beacon feature on success
     */
    public void getSecureNetworkBeacon(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "getSecureNetworkBeacon");
        ConfigureNodeGetSNBJob job = new ConfigureNodeGetSNBJob(node, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Get the publication state of Heartbeat for a node.
     *
     * @param callback gets the {@link HeartbeatPublication} object containing Heartbeat publication configuration
     */
    public void getHeartbeatPublication(@NonNull HeartbeatPublicationCallback callback) {
        Logger.d(TAG, "getHeartbeatPublication");
        ConfigureNodeGetHeartbeatPublicationJob job = new ConfigureNodeGetHeartbeatPublicationJob(node, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Set the publication state of {@link HeartbeatPublication} for a node
     *
     * @param heartbeatPublication - HeartbeatPublication object with properties to set
     * @param callback             - gets the {@link HeartbeatPublication} object containing the current publication state
     */
    public void setHeartbeatPublication(@NonNull HeartbeatPublication heartbeatPublication, @NonNull HeartbeatPublicationCallback callback)  {
        Logger.d(TAG, "setHeartbeatPublication");

        // The publication object is handed to the job as given; its fields are not checked here.
        ConfigureNodeSetHeartbeatPublicationJob job = new ConfigureNodeSetHeartbeatPublicationJob(
                node, heartbeatPublication, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Sends Heartbeat Subscription Get message
     *
     * @param callback set of data about Heartbeat subscription configuration
     */
    public void getHeartbeatSubscription(HeartbeatSubscriptionCallback callback) {
        Logger.d(TAG, "getHeartbeatSubscription");
        ConfigureNodeGetHeartbeatSubscriptionJob job = new ConfigureNodeGetHeartbeatSubscriptionJob(node, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Sets Heartbeat Subscription for node
     *
     * @param source      source address of the subscription
     * @param destination destination address of the subscription
     * @param periodLog   logarithm of the subscription period
     * @param callback    gets the Heartbeat subscription configuration
     */
    public void setHeartbeatSubscription(final int source, final int destination, final int periodLog, HeartbeatSubscriptionCallback callback) {
        Logger.d(TAG, "setHeartbeatSubscription");
        // Arguments go to the job as destination then source, the reverse of this method's
        // parameter order.
        ConfigureNodeSetHeartbeatSubscriptionJob job = new ConfigureNodeSetHeartbeatSubscriptionJob(node, destination, source, periodLog, callback);
        flowControl.enqueueJob(job);
    }

    /**
     * This control's node is the one asked, and lowPowerNode is the node whose poll timeout is
     * requested. The callback may be null.
     */
    public void getLpnPollTimeout(@NonNull Node lowPowerNode, @Nullable LpnPollTimeoutCallback callback) {
        ConfigureNodeGetLpnPollTimeoutJob job = new ConfigureNodeGetLpnPollTimeoutJob(node, lowPowerNode, callback);
        flowControl.enqueueJob(job);
    }

}

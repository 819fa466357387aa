/*
 * Runs configuration jobs against a node by forwarding each one to a ConfigurationControlAdapter
 * and turning the adapter's asynchronous reply into a job result. Every visit method has the same
 * shape: wrap the job in a ConfigurationControlGenericRequest and pass an anonymous callback. In
 * both success and failure, that callback reports the job to the flow control through jobDone,
 * together with a Runnable that hands the result to the job. On success the error argument is null
 * and raw integers are mapped to the job's types. On failure the error code becomes an ErrorType
 * and the result values are null.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ConfigurationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ConfigurationControlGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.HeartbeatSubscriptionImpl;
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
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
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

public class ConfigurationControlVisitor extends FlowControlSubVisitor{

    /**
     * Created once with the visitor and shared by every visit method below, so all configuration
     * requests from this visitor go through the same adapter instance.
     */
    ConfigurationControlAdapter adapter = new ConfigurationControlAdapter();

    /**
     * The parent visitor is kept by the superclass; every callback here reaches the flow control
     * through getVisitor() to report completion.
     */
    public ConfigurationControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Reads the proxy state. The status int becomes a boolean: 1 gives true, and any other value,
     * for example 0 or 2 (not supported), gives false.
     */
    public void visit(ConfigureNodeGetProxyJob job) {
        // A fresh request is built from the job on every visit; the job's result is not touched
        // until the adapter calls back.
        adapter.getProxy(new ConfigurationControlGenericRequest(job), new ProxyStatusCallback() {
            @Override
            public void success(int status) {
                // The handler is not called here. It is wrapped in a Runnable and passed to
                // jobDone with a null error, and the Runnable captures status, so the mapping to a
                // boolean happens when it runs.
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(status == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                // The raw code is wrapped once, and the same ErrorType instance goes both to
                // jobDone and to the job's handler, so the flow control and the job see one error
                // object.
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // On failure the boolean is null rather than false, so a failed read can
                        // be told apart from a reported disabled state.
                        job.handleProxyResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * Reads the relay state. Only value becomes a boolean, with 1 meaning true. Count and
     * intervalSteps reach the job exactly as the callback gave them, with no conversion.
     */
    public void visit(ConfigureNodeGetRelayJob job) {
        // Same request and callback pattern as the proxy read, but the relay callback reports
        // three values at once.
        adapter.getRelay(new ConfigurationControlGenericRequest(job), new RelayStatusCallback() {
            @Override
            public void success(int value, int count, int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {

                        job.handleResult(value == 1,
                                count,
                                intervalSteps,
                                null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // All three result slots are null on failure; only the error carries
                        // information.
                        job.handleResult(null,
                                null,
                                null,
                                errorType);
                    }
                });
            }
        });
    }

    /**
     * Reads the friend state, converted like the proxy status: 1 is true, anything else is false.
     */
    public void visit(ConfigureNodeGetFriendJob job) {
        // Mirrors the proxy read, using the friend adapter call and callback types.
        adapter.getFriend(new ConfigurationControlGenericRequest(job), new FriendStatusCallback() {
            @Override
            public void success(int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleFriendResultForNode(status == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // Null here separates a failed read from a reported false state.
                        job.handleFriendResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * Reads the identity state. The boolean comes from value alone: only 1 is true.
     */
    public void visit(ConfigureNodeGetIdentityJob job) {
        // Identity replies carry a network key index next to the value.
        adapter.getIdentity(new ConfigurationControlGenericRequest(job), new IdentityStatusCallback() {
            @Override
            public void success(int net_key_index, int value) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(value == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * Reads the retransmission settings. Unlike the relay read there is no boolean: count and
     * intervalSteps are forwarded unchanged, so a reply of count 2 and intervalSteps 4 reaches the
     * job as 2 and 4.
     */
    public void visit(ConfigureNodeGetRetransmissionJob job) {
        adapter.getRetransmissionConfiguration(new ConfigurationControlGenericRequest(job), new RetransmissionConfigurationCallback() {
            @Override
            public void success(int count, int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(count,
                                intervalSteps,
                                null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                // Same failure path as every visit: an ErrorType built from the code, with nulls
                // for both values.
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null,
                                null,
                                errorType);
                    }
                });
            }
        });
    }

    /**
     * Uses the same callback type as the read, so the job gets the count and intervalSteps
     * reported in the reply after the set.
     */
    public void visit(ConfigureNodeSetRetransmissionJob job) {
        adapter.setRetransmissionConfiguration(new ConfigurationControlGenericRequest(job), new RetransmissionConfigurationCallback() {
            @Override
            public void success(int count, int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(count,
                                intervalSteps,
                                null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // Both numeric slots are null on failure, matching the read.
                        job.handleResult(null,
                                null,
                                errorType);
                    }
                });
            }
        });
    }

    /**
     * The result comes from the status reported after the set, using the same mapping as the proxy
     * get.
     */
    public void visit(ConfigureNodeSetProxyJob job) {
        adapter.setProxy(new ConfigurationControlGenericRequest(job), new ProxyStatusCallback() {
            @Override
            public void success(int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(status == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * Reports the relay state from the reply with the relay read's conversion: value 1 gives true
     * and anything else false, while count and intervalSteps pass through as received.
     */
    public void visit(ConfigureNodeSetRelayJob job) {
        adapter.setRelay(new ConfigurationControlGenericRequest(job), new RelayStatusCallback() {
            @Override
            public void success(int value, int count, int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(value == 1,
                                count,
                                intervalSteps,
                                null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null,
                                null,
                                null,
                                errorType);
                    }
                });
            }
        });
    }

    /**
     * The reported status becomes a boolean: 1 is true, anything else is false.
     */
    public void visit(ConfigureNodeSetFriendJob job) {
        adapter.setFriend(new ConfigurationControlGenericRequest(job), new FriendStatusCallback() {
            @Override
            public void success(int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleFriendResultForNode(status == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                // Friend set failure reports a null boolean, just like the friend read.
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleFriendResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * The result is taken from value in the reply: 1 is true, anything else is false.
     */
    public void visit(ConfigureNodeSetIdentityJob job) {
        adapter.setIdentity(new ConfigurationControlGenericRequest(job), new IdentityStatusCallback() {
            @Override
            public void success(int net_key_index, int value) {
                // As in the identity read, net_key_index from the reply is dropped; only value
                // decides the result.
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(value == 1, null);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(null, errorType);
                    }
                });
            }
        });
    }

    /**
     * Factory reset has no result data, so success and failure go to two separate handlers on the
     * job instead of one handleResult.
     */
    public void visit(ConfigureNodeFactoryResetJob job) {
        adapter.factoryReset(new ConfigurationControlGenericRequest(job), new ResetCallback() {
            @Override
            public void success() {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // Success carries nothing but the fact of completion; jobDone gets a null
                        // error for it.
                        job.handleSuccess();
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleError(errorType);
                    }
                });
            }
        });
    }

    /**
     * Fetches the device composition data. The byte array from the callback goes to the job as
     * received, and this visitor does not parse it.
     */
    public void visit(ConfigureNodeGetDeviceCompositionDataJob job) {
        adapter.getDeviceCompositionData(new ConfigurationControlGenericRequest(job), new DCDCallback() {
            @Override
            public void success(byte[] data) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(data);
                    }
                });
            }

            @Override
            public void failure(int error_code) {
                ErrorType errorType = new ErrorType(error_code);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // handleResult is overloaded: the byte array version is used for success,
                        // and the ErrorType version here for failure.
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * The secure network beacon callback already reports a boolean, so unlike the proxy, friend
     * and identity visits, no int is compared with 1.
     */
    public void visit(ConfigureNodeSetSNBJob job) {
        adapter.setSecureNetworkBeacon(new ConfigurationControlGenericRequest(job), new SNBCallback() {
            @Override
            public void success(boolean beacon) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(beacon);
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // Failure uses the ErrorType overload of handleResult rather than passing
                        // nulls.
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * Read counterpart of the set above, with the same callback and the same delivery of the
     * boolean.
     */
    public void visit(ConfigureNodeGetSNBJob job) {
        adapter.getSecureNetworkBeacon(new ConfigurationControlGenericRequest(job), new SNBCallback() {
            @Override
            public void success(boolean beacon) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(beacon);
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * Reads the heartbeat publication. The six values from the callback are packed, in the order
     * received, into one HeartbeatPublication for the job.
     */
    public void visit(ConfigureNodeGetHeartbeatPublicationJob job) {
        adapter.getHeartbeatPublication(new ConfigurationControlGenericRequest(job), new HeartbeatPublicationCallback() {
            @Override
            public void success(int dst, int count_log, int period_log, int ttl, int features, int net_key_index) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // The state object is built inside the Runnable, so it is created only
                        // when that Runnable runs; until then the callback parameters are just
                        // captured.
                        HeartbeatPublication state = new HeartbeatPublication(
                                dst,
                                count_log,
                                period_log,
                                ttl,
                                features,
                                net_key_index
                        );
                        job.handleResult(state);
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * The six subscription values from the callback go into a HeartbeatSubscriptionImpl in the
     * order received, src first and hop_max last.
     */
    public void visit(ConfigureNodeGetHeartbeatSubscriptionJob job) {
        adapter.getHeartbeatSubscription(new ConfigurationControlGenericRequest(job), new HeartbeatSubscriptionCallback() {
            @Override
            public void success(int src, int dst, int count_log, int period_log, int hop_min, int hop_max) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(new HeartbeatSubscriptionImpl(
                                src,
                                dst,
                                count_log,
                                period_log,
                                hop_min,
                                hop_max
                        ));
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * Same delivery as the subscription read: the job gets the subscription state reported in the
     * reply to the set.
     */
    public void visit(ConfigureNodeSetHeartbeatSubscriptionJob job) {
        adapter.setHeartbeatSubscription(new ConfigurationControlGenericRequest(job), new HeartbeatSubscriptionCallback() {
            @Override
            public void success(int src, int dst, int count_log, int period_log, int hop_min, int hop_max) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(new HeartbeatSubscriptionImpl(
                                src,
                                dst,
                                count_log,
                                period_log,
                                hop_min,
                                hop_max
                        ));
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

    /**
     * Mirrors the publication read; the reply's six values become a HeartbeatPublication built
     * inside the Runnable.
     */
    public void visit(ConfigureNodeSetHeartbeatPublicationJob job){
        adapter.setHeartbeatPublication(new ConfigurationControlGenericRequest(job), new HeartbeatPublicationCallback() {
            @Override
            public void success(int dst, int count_log, int period_log, int ttl, int features, int net_key_index) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        HeartbeatPublication state = new HeartbeatPublication(
                                dst,
                                count_log,
                                period_log,
                                ttl,
                                features,
                                net_key_index
                        );
                        job.handleResult(state);
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
               // Failure handling matches the other heartbeat visits: the ErrorType overload of
               // handleResult.
               getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                   @Override
                   public void run() {
                       job.handleResult(errorType);
                   }
               });
            }
        });
    }

    public void visit(@NonNull ConfigureNodeGetLpnPollTimeoutJob job){
        adapter.getPollTimeout(new ConfigurationControlGenericRequest(job), new FriendPolltimeoutCallback() {
            @Override
            public void success(int polltimeout) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // The poll timeout int is passed to the job unchanged, with no conversion
                        // or range check.
                        job.handleResult(polltimeout);
                    }
                });
            }

            @Override
            public void failure(int errorCode) {
                ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }
        });
    }

}

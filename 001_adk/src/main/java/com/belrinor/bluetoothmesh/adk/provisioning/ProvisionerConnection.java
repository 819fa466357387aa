/*
 * Provisions one unprovisioned mesh device into a subnet by running a queue of tasks in a fixed
 * order. provision() checks for blockers and sets a static pending flag. It builds a
 * ProvisionerData holding the callback, device, subnet and UUID, fills taskList, and starts the
 * first task. Each task runs on the main looper and ends by calling takeNextTask with itself as
 * the finished task, or handleError, which drops the rest of the queue. The common tasks are a
 * database check, connect, OOB requirements and provisioning. With a configuration, they are
 * followed by proxy connect, composition data, proxy enable, node identity and disconnect, each
 * optional except the connect. Because the pending flag is static, only one provisioning run is
 * accepted at a time across all instances.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.DisconnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning.ProvisioningAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning.ProvisioningOOBAdapter;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.DeviceConnectionHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSecurityImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.provisioning.ProvisionerData;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Each instance serves one device and subnet pair and keeps the node and proxy connection from its
 * last run, so callers can read them after the callback fires.
 */
public class ProvisionerConnection {

    /**
     * The service UUID is what isDeviceProvisionable looks for on the device; a device without it
     * is refused before any task is queued.
     */
    public static final UUID MESH_UNPROVISIONED_SERVICE = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getService();
    public static final UUID MESH_UNPROVISIONED_DATA_IN = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getDataIn();
    public static final UUID MESH_UNPROVISIONED_DATA_OUT = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING.getDataOut();

    private final static String TAG = ProvisionerConnection.class.getSimpleName();

    private final SubnetImpl subnet;
    private final ConnectableDevice connectableDevice;
    private final ProvisioningAdapter provisioningAdapter;
    private final ProvisioningOOBAdapter oobAdapter;
    /**
     * Static, so all instances share one worker thread. execute() passes through it and then posts
     * to the main looper, so every task body runs on the main thread in the order it was
     * submitted.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by the provisioning success callback; it stays null if a run fails before the
     * device is provisioned.
     */
    private Node node;
    /**
     * Assigned by connectToProxyTask and read by disconnectFromProxyTask. Both are queued by
     * setUpProvisionerConfigurationTasks, with the connect first, so the disconnect never runs
     * before this is set.
     */
    private ProxyConnection proxyConnection;
    /**
     * Read when the OOB and provisioning tasks actually run, not when provision() is called. If it
     * is set after provision() but before those tasks start, it still takes effect; when null,
     * defaults are sent and security is LOW.
     */
    private ProvisionerOOB provisionerOOB;

    /**
     * Consumed from the head by takeNextTask; each run's tasks are appended here, and handleError
     * empties it.
     */
    private final LinkedList<Runnable> taskList = new LinkedList<>();
    /**
     * Static flag set by provision() and cleared on completion or error; while true, provision()
     * on any instance is refused with PROVISIONING_ALREADY_PENDING.
     */
    private static boolean provisioningPending;

    public ProvisionerConnection(ConnectableDevice connectableDevice, Subnet subnet) {
        Logger.v(TAG, "ProvisionerConnection: " + connectableDevice + ", " + subnet);
        this.connectableDevice = connectableDevice;
        this.subnet = (SubnetImpl) subnet;
        provisioningAdapter = ProvisioningAdapter.getInstance();
        oobAdapter = ProvisioningOOBAdapter.getInstance();
    }

    public Subnet getSubnet() {
        return subnet;
    }

    public ConnectableDevice getConnectableDevice() {
        return connectableDevice;
    }

    public ProvisionerOOB getProvisionerOOB() {
        return provisionerOOB;
    }

    @Nullable
    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public void setProvisionerOOB(ProvisionerOOB provisionerOOB) {
        this.provisionerOOB = provisionerOOB;
    }

    @Nullable
    public Node getNode() {
        return node;
    }

    /**
     * When there is a blocker, the error goes to the callback synchronously (skipped if the
     * callback is null), nothing is queued and the pending flag stays unchanged. Otherwise the
     * flag is set before any task starts, so a second call made during the run is refused. The
     * chain starts with null as the finished task; takeNextTask advances only when that equals the
     * current task recorded in provisionerData.
     */
    public void provision(@Nullable ProvisionerConfiguration provisionerConfiguration,
                          @Nullable NodeProperties nodeProperties,
                          @Nullable ProvisioningCallback callback) {
        Logger.d(TAG, "provision");
        ErrorType.TYPE blocker = getProvisioningBlocker();
        if (blocker != null) {
            Logger.d(TAG, "provision:" + blocker);
            if (callback != null) {
                callback.error(connectableDevice, subnet, new ErrorType(blocker));
            }
            return;
        }
        provisioningPending = true;

        ProvisionerData provisionerData = generateProvisionerData(callback);

        setupConnectableDevice(provisionerConfiguration);

        setupTasks(provisionerData, nodeProperties, provisionerConfiguration);

        takeNextTask(provisionerData, null);
    }

    @Deprecated
    public void provisionAsNode(ProvisioningCallback callback) {
        provisionAsNode(null, callback);
    }

    /**
     * The attention timer parameters, when given, become NodeProperties, which sends provisioning
     * down the provisionDeviceWithAddress path; without them the plain provisionDevice path is
     * used.
     */
    @Deprecated
    public void provisionAsNode(ProvisionerAttentionTimerParameters provisionerAttentionTimerParameters, ProvisioningCallback callback) {
        Logger.d(TAG, "provisionAsNode");

        ProvisionerConfiguration provisionerConfiguration = new ProvisionerConfiguration();
        provisionerConfiguration.setGettingDeviceCompositionData(true);

        if(provisionerAttentionTimerParameters == null) {
            provision(provisionerConfiguration, null, callback);
        } else {
            provision(provisionerConfiguration, provisionerAttentionTimerParameters.generateNodeProperties(), callback);
        }
    }

    @Deprecated
    public void provisionAsProxy(ProvisioningCallback callback) {
        provisionAsProxy(null, callback);
    }

    @Deprecated
    public void provisionAsProxy(ProvisionerAttentionTimerParameters provisionerAttentionTimerParameters, ProvisioningCallback callback) {
        Logger.d(TAG, "provisionAsProxy");

        ProvisionerConfiguration provisionerConfiguration = new ProvisionerConfiguration();
        provisionerConfiguration.setGettingDeviceCompositionData(true);
        provisionerConfiguration.setEnablingProxy(true);
        provisionerConfiguration.setEnablingNodeIdentity(true);

        if(provisionerAttentionTimerParameters == null) {
            provision(provisionerConfiguration, null, callback);
        } else {
            provision(provisionerConfiguration, provisionerAttentionTimerParameters.generateNodeProperties(), callback);
        }
    }

    @Deprecated
    public void provisionAsProxyWithoutNodeIdentity(ProvisioningCallback callback) {
        provisionAsProxyWithoutNodeIdentity(null, callback);
    }

    /**
     * Enables proxy but not node identity, so setupNodeIdentityTask is not queued.
     */
    @Deprecated
    public void provisionAsProxyWithoutNodeIdentity(ProvisionerAttentionTimerParameters provisionerAttentionTimerParameters, ProvisioningCallback callback) {
        Logger.d(TAG, "provisionAsProxyWithoutNodeIdentity");

        ProvisionerConfiguration provisionerConfiguration = new ProvisionerConfiguration();
        provisionerConfiguration.setGettingDeviceCompositionData(true);
        provisionerConfiguration.setEnablingProxy(true);

        if(provisionerAttentionTimerParameters == null) {
            provision(provisionerConfiguration, null, callback);
        } else {
            provision(provisionerConfiguration, provisionerAttentionTimerParameters.generateNodeProperties(), callback);
        }
    }

    /**
     * Synchronized so the comparison with the current task and the poll of taskList happen as one
     * step. A report from a task that is not the current one is ignored, which makes duplicate or
     * late callbacks harmless. For example, with the queue [A, B]: the start with null makes A
     * current, A reporting makes B current, and B reporting polls null and completes the run. A
     * second report from A after that compares A with null and does nothing.
     */
    private synchronized void takeNextTask(ProvisionerData provisionerData, Runnable task) {
        Logger.v(TAG, "takeNextTask");

        // Advance only when the reporting task is the one currently running
        if ((!provisionerData.isFinished()) && (provisionerData.getCurrentTask() == task)) {
            final Runnable runnable = taskList.poll();

            // The current task is recorded before the task is posted, so when the task later
            // reports itself it matches.
            provisionerData.setCurrentTask(runnable);

            execute(new Runnable() {
                @Override
                public void run() {
                    if (runnable != null) {
                        runnable.run();
                    } else {
                        // An empty queue means every task has reported success; the run finishes
                        // with a null error and the pending flag is released.
                        Logger.d(TAG, "takeNextTask: provisioning completed");
                        provisionerData.finishProvisioningWithNode(null);
                        provisioningPending = false;
                    }
                }
            });
        }
    }

    /**
     * Clearing the queue means no later task will run for this data. Finishing with the error and
     * resetting the static flag lets a new provision() call be accepted.
     */
    private void handleError(ProvisionerData provisionerData, ErrorType errorType) {
        Logger.e(TAG, "handleError: " + errorType);

        taskList.clear();
        provisionerData.finishProvisioningWithNode(errorType);
        provisioningPending = false;
    }

    /**
     * The runnable is not run on the executor thread itself; the executor only posts it to the
     * main looper.
     */
    private void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(runnable);
            }
        });
    }

    private boolean isDeviceProvisionable() {
        return connectableDevice.hasService(MESH_UNPROVISIONED_SERVICE);
    }

    @Nullable
    private ErrorType.TYPE getProvisioningBlocker() {
        if (!isDeviceProvisionable()) {
            return ErrorType.TYPE.COULD_NOT_PROVISION;
        }
        if (provisioningPending) {
            return ErrorType.TYPE.PROVISIONING_ALREADY_PENDING;
        }
        if (connectableDevice.getUUID() == null) {
            return ErrorType.TYPE.COULD_NOT_READ_SERVICE_DATA;
        }

        return null;
    }

    @NonNull
    private ProvisionerData generateProvisionerData(@Nullable ProvisioningCallback callback) {
        ProvisionerData provisionerData = new ProvisionerData();

        provisionerData.setCallback(callback);
        provisionerData.setConnectableDevice(connectableDevice);
        provisionerData.setSubnet(subnet);
        provisionerData.setUuid(connectableDevice.getUUID());

        return provisionerData;
    }

    /**
     * A null configuration selects separate GATT connections. connectToProxyTask also passes the
     * negation of this same setting to connectToProxy.
     */
    private void setupConnectableDevice(@Nullable ProvisionerConfiguration provisionerConfiguration) {
        if (provisionerConfiguration != null) {
            connectableDevice.setUsingOneGattConnection(provisionerConfiguration.isUsingOneGattConnection());
        } else {
            connectableDevice.setUsingOneGattConnection(false);
        }
    }

    /**
     * Without a configuration only the common tasks are queued, so the run ends right after
     * provisioning, with no proxy connection and no composition data request.
     */
    private void setupTasks(@NonNull ProvisionerData provisionerData,
                            @Nullable NodeProperties nodeProperties,
                            @Nullable ProvisionerConfiguration provisionerConfiguration) {
        setupCommonTasks(provisionerData, nodeProperties);

        if (provisionerConfiguration != null) {
            setUpProvisionerConfigurationTasks(provisionerData, provisionerConfiguration);
        }
    }

    private void setupCommonTasks(@NonNull ProvisionerData provisionerData, @Nullable NodeProperties nodeProperties) {
        taskList.add(checkIfNodeExistsInDatabaseTask(provisionerData));
        taskList.add(connectToDeviceTask(provisionerData));
        taskList.add(setOOBRequirementsTask(provisionerData));
        taskList.add(provisionDeviceTask(nodeProperties, provisionerData));
    }

    /**
     * The proxy connect is always queued first here, and the disconnect last and only when the
     * connection is not being kept. When it is kept, the connection stays available through
     * getProxyConnection. The composition data, proxy and node identity tasks all use
     * provisionerData.getNode(), which the provisioning success callback sets.
     */
    private void setUpProvisionerConfigurationTasks(@NonNull ProvisionerData provisionerData, @NonNull ProvisionerConfiguration provisionerConfiguration) {
        taskList.add(connectToProxyTask(provisionerData, provisionerConfiguration));

        if (provisionerConfiguration.isGettingDeviceCompositionData()) {
            taskList.add(getDeviceCompositionDataTask(provisionerData));
        }
        if (provisionerConfiguration.isEnablingProxy()) {
            taskList.add(setupProxyTask(provisionerData));
        }
        if (provisionerConfiguration.isEnablingNodeIdentity()) {
            taskList.add(setupNodeIdentityTask(provisionerData));
        }
        if (!provisionerConfiguration.isKeepingProxyConnection()) {
            taskList.add(disconnectFromProxyTask(provisionerData));
        }
    }

    private Runnable setOOBRequirementsTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setOOBRequirementsTask");

                // The task captures itself because, inside the anonymous callback, this refers to
                // the callback; takeNextTask needs the task object to match the current task.
                Runnable runnable = this;

                ProvisioningOOBAdapter.SetOOBRequirementsCallback setOOBRequirementsCallback = new ProvisioningOOBAdapter.SetOOBRequirementsCallback() {
                    @Override
                    public void success() {
                        Logger.d(TAG, "setOOBRequirementsTask success");
                        ProvisionerConnection.this.takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(ErrorType error) {
                        Logger.e(TAG, "setOOBRequirementsTask error " + error);
                        ProvisionerConnection.this.handleError(provisionerData, error);
                    }
                };

                // Defaults used when no OOB preferences are set
                int publicKeyAllowed = 0;
                int authMethodsAllowed = 0xF;
                int outputActionAllowed = 0x1F;
                int inputActionAllowed = 0x0F;
                int oobDataSizeMax = 8;
                int oobDataSizeMin = 1;

                // With OOB preferences set, all six values come from them. The masks for auth
                // methods and actions are built by the helpers below, which prefer a set over a
                // single value.
                if (provisionerOOB != null) {
                    publicKeyAllowed = provisionerOOB.publicKeyAllowed().getValue();
                    authMethodsAllowed = getAuthMethods(provisionerOOB);
                    outputActionAllowed = getOutputActions(provisionerOOB);
                    inputActionAllowed = getInputActions(provisionerOOB);
                    oobDataSizeMin = provisionerOOB.minLengthOfOOBData();
                    oobDataSizeMax = provisionerOOB.maxLengthOfOOBData();
                }

                oobAdapter.setOOBRequirements(publicKeyAllowed, authMethodsAllowed,
                        outputActionAllowed, inputActionAllowed,
                        oobDataSizeMin, oobDataSizeMax,
                        setOOBRequirementsCallback);
            }
        };
    }

    /**
     * A non-null set takes precedence over the single authMethodsAllowed value, even when the set
     * is empty, which gives 0. Members are summed; because a Set holds each member once, if it
     * held two members with values 0x1 and 0x2 the result would be 0x3.
     */
    private int getAuthMethods(ProvisionerOOB provisionerOOB) {
        Set<ProvisionerOOB.AUTH_METHODS_ALLOWED> setOfAuthMethods = provisionerOOB.setOfAuthMethodsAllowed();

        if (setOfAuthMethods != null) {
            int authMethodsAllowed = 0;
            for (ProvisionerOOB.AUTH_METHODS_ALLOWED authMethod : setOfAuthMethods) {
                authMethodsAllowed += authMethod.getValue();
            }
            return authMethodsAllowed;
        } else {
            return provisionerOOB.authMethodsAllowed().getValue();
        }
    }

    /**
     * Output actions are combined the same way: a non-null set is summed, and a null set falls
     * back to outputActionsAllowed().
     */
    private int getOutputActions(ProvisionerOOB provisionerOOB) {
        Set<ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED> setOfOutputActions = provisionerOOB.setOfOutputActionsAllowed();

        if (setOfOutputActions != null) {
            int outputActionAllowed = 0;
            for (ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED outputAction : setOfOutputActions) {
                outputActionAllowed += outputAction.getValue();
            }
            return outputActionAllowed;
        } else {
            return provisionerOOB.outputActionsAllowed().getValue();
        }
    }

    /**
     * Input actions are combined the same way: a non-null set is summed, and a null set falls back
     * to inputActionsAllowed().
     */
    private int getInputActions(ProvisionerOOB provisionerOOB) {
        Set<ProvisionerOOB.INPUT_ACTIONS_ALLOWED> setOfInputActions = provisionerOOB.setOfInputActionsAllowed();

        if (setOfInputActions != null) {
            int inputActionAllowed = 0;
            for (ProvisionerOOB.INPUT_ACTIONS_ALLOWED inputAction : setOfInputActions) {
                inputActionAllowed += inputAction.getValue();
            }
            return inputActionAllowed;
        } else {
            return provisionerOOB.inputActionsAllowed().getValue();
        }
    }

    /**
     * The returned callback builds the node on success, and it is also how the adapter reads the
     * current OOB preferences through getProvisionerOOB.
     */
    private ProvisioningAdapter.DeviceProvisionerCallback getDeviceProvisionerCallback(ProvisionerData provisionerData, Runnable runnable) {
        return (new ProvisioningAdapter.DeviceProvisionerCallback() {

            @Override
            public void success(DevKeyImpl devKey, ProvisionerDeviceInfo provisionerDeviceInfo) {
                Logger.d(TAG, "provisionDeviceTask success");

                // If the run has already finished, for example through an error, a late success
                // creates no node and does not advance.
                if (provisionerData.isFinished()) {
                    return;
                }

                NodeImpl node = new NodeImpl(connectableDevice.getName(),
                        provisionerData.getUuid(),
                        subnet,
                        devKey);

                NodeSecurityImpl nodeSecurity = node.getNodeSecurity();
                NodeSettingsImpl nodeSettings = node.getNodeSettings();
                // The primary element address comes from the device info reported by provisioning,
                // not from NodeProperties.
                node.setPrimaryElementAddress(provisionerDeviceInfo.getMeshAddress());
                nodeSecurity.getNetKeysImpl().add(new NodeNetKeyImpl(subnet.getNetKey()));
                // Security is decided here from the OOB preferences in effect at this moment; see
                // getSecurityFromOOB.
                nodeSecurity.setSecurity(getSecurityFromOOB());
                nodeSecurity.setBlacklisted(false);
                nodeSettings.setConfigComplete(false);

                // A DatabaseException is only printed. The node is still recorded on
                // provisionerData and this instance, and the chain continues.
                try {
                    subnet.getNodesImpl().add(node);
                    subnet.getNetworkImpl().addNode(node);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }

                provisionerData.setNode(node);
                // Stored on the instance so getNode() returns the provisioned node to callers once
                // the run has got this far.
                ProvisionerConnection.this.node = node;

                takeNextTask(provisionerData, runnable);
            }

            @Override
            public void error(ErrorType error) {
                Logger.e(TAG, "provisionDeviceTask error " + error);
                handleError(provisionerData, error);
            }

            @Override
            public ProvisionerOOB getProvisionerOOB() {
                return provisionerOOB;
            }
        });
    }

    /**
     * Runs first, before any connection attempt. It compares the raw UUID bytes with Arrays.equals
     * against every node already in the subnet; a match ends the run with NODE_EXIST_IN_DATABASE,
     * and an empty subnet passes straight through.
     */
    private Runnable checkIfNodeExistsInDatabaseTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "checkIfNodeExistInDatabaseTask");

                final Runnable runnable = this;

                for (Node existingNode : subnet.getNodes()) {
                    if (Arrays.equals(existingNode.getUuid(), provisionerData.getUuid())) {
                        handleError(provisionerData, new ErrorType(ErrorType.TYPE.NODE_EXIST_IN_DATABASE));
                        return;
                    }
                }

                takeNextTask(provisionerData, runnable);
            }
        };
    }

    /**
     * Without NodeProperties the adapter receives no address, element count or attention timer.
     * With them, all three are passed. Both paths use the subnet's net key index and the GATT
     * handle of the connection made by the previous task.
     */
    @NonNull
    private Runnable provisionDeviceTask(@Nullable NodeProperties nodeProperties,
                                         @NonNull ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "provisionDeviceTask");
                final Runnable runnable = this;

                if (nodeProperties == null) {
                    provisioningAdapter.provisionDevice(
                            connectableDevice.getGattHandle(),
                            provisionerData.getUuid(),
                            subnet.getNetKey().getKeyIndex(),
                            getDeviceProvisionerCallback(provisionerData, runnable));
                } else {
                    provisioningAdapter.provisionDeviceWithAddress(
                            connectableDevice.getGattHandle(),
                            provisionerData.getUuid(),
                            nodeProperties.getAddress(),
                            nodeProperties.getNumberOfElements(),
                            nodeProperties.getAttentionTimer(),
                            subnet.getNetKey().getKeyIndex(),
                            getDeviceProvisionerCallback(provisionerData, runnable));
                }
            }
        };
    }

    /**
     * Closes the connection opened by connectToProxyTask; a failure ends the run with an error
     * even though provisioning itself has already succeeded.
     */
    private Runnable disconnectFromProxyTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "disconnectFromProxyTask");

                final Runnable runnable = this;
                proxyConnection.disconnect(new DisconnectionCallback() {
                    @Override
                    public void success(ConnectableDevice connectableDevice) {
                        Logger.d(TAG, "disconnectFromProxyTask success");
                        takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(ConnectableDevice connectableDevice, ErrorType error) {
                        Logger.e(TAG, "disconnectFromProxyTask error " + error);
                        handleError(provisionerData, error);
                    }
                });
            }
        };
    }

    /**
     * A new ProxyConnection is created on every run, replacing any earlier one held by this
     * instance.
     */
    private Runnable connectToProxyTask(ProvisionerData provisionerData, ProvisionerConfiguration provisionerConfiguration) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "connectToProxyTask");

                final Runnable runnable = this;

                proxyConnection = new ProxyConnection(connectableDevice);
                proxyConnection.connectToProxy(!provisionerConfiguration.isUsingOneGattConnection(), new com.belrinor.bluetoothmesh.adk.connectable_device.ConnectionCallback() {
                    @Override
                    public void success(ConnectableDevice connectableDevice) {
                        Logger.d(TAG, "connectToProxyTask success");
                        takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(ConnectableDevice connectableDevice, ErrorType errorType) {
                        Logger.e(TAG, "connectToProxyTask error " + errorType);
                        handleError(provisionerData, errorType);
                    }
                });
                // Recorded after connectToProxy is called rather than in its success callback, so
                // provisionerData holds the connection even when the connect fails.
                provisionerData.setProxyConnection(proxyConnection);
            }
        };
    }

    /**
     * Configures the node that provisioning produced. Success advances whatever enabled value is
     * reported.
     */
    private Runnable setupProxyTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setupProxyTask");

                final Runnable runnable = this;

                ConfigurationControl configurationControl = new ConfigurationControl(provisionerData.getNode());
                configurationControl.setProxy(true, new SetNodeBehaviourCallback() {

                    @Override
                    public void success(Node node, boolean enabled) {
                        Logger.d(TAG, "setupProxyTask success: " + enabled);
                        takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(Node node, ErrorType errorType) {
                        Logger.e(TAG, "setupProxyTask error: " + errorType);
                        handleError(provisionerData, errorType);
                    }
                });
            }
        };
    }

    /**
     * Enables node identity for this connection's subnet. Success advances whatever isOn value is
     * reported.
     */
    private Runnable setupNodeIdentityTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setupNodeIdentityTask");

                final Runnable runnable = this;

                ConfigurationControl configurationControl = new ConfigurationControl(provisionerData.getNode());
                configurationControl.setNodeIdentity(true, subnet, new SetNodeBehaviourCallback() {
                    @Override
                    public void success(Node node, boolean isOn) {
                        Logger.d(TAG, "setupNodeIdentityTask success: " + isOn);
                        takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(Node node, ErrorType errorType) {
                        Logger.e(TAG, "setupNodeIdentityTask error: " + errorType);
                        handleError(provisionerData, errorType);
                    }
                });
            }
        };
    }

    /**
     * An already connected device skips the connect and advances at once.
     */
    private Runnable connectToDeviceTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "connectToDeviceTask");

                final Runnable runnable = this;

                if (connectableDevice.isConnected()) {
                    takeNextTask(provisionerData, runnable);
                } else {
                    DeviceConnectionHandler deviceConnectionHandler = new DeviceConnectionHandler(connectableDevice);

                    deviceConnectionHandler.connect(new DeviceConnectionHandler.DeviceConnectionHandlerListener() {
                        @Override
                        public void onConnected() {
                            Logger.d(TAG, "connectToDeviceTask onConnected");
                            takeNextTask(provisionerData, runnable);
                        }

                        @Override
                        public void onError(ErrorType errorType) {
                            Logger.d(TAG, "connectToDeviceTask onError " + errorType);
                            handleError(provisionerData, errorType);
                        }

                        // A disconnect reported here only logs; it neither advances nor fails the
                        // run.
                        @Override
                        public void onDisconnected() {
                            Logger.d(TAG, "connectToDeviceTask onDisconnected");
                        }
                    });
                }
            }
        };
    }

    /**
     * Requests composition data page 0 for the new node. The result is not stored by this task,
     * and a late success after the run has finished is ignored.
     */
    private Runnable getDeviceCompositionDataTask(ProvisionerData provisionerData) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setupNodeTask");

                final Runnable runnable = this;

                NodeImpl node = provisionerData.getNode();
                final ConfigurationControl configurationControl = new ConfigurationControl(node);

                int page = 0;
                configurationControl.getDeviceCompositionData(page, new GetDeviceCompositionDataCallback() {

                    @Override
                    public void success(Node node, DeviceCompositionData deviceCompositionData, Element[] elements) {
                        Logger.d(TAG, "setupNodeTask success");

                        if (provisionerData.isFinished()) {
                            return;
                        }

                        takeNextTask(provisionerData, runnable);
                    }

                    @Override
                    public void error(Node node, ErrorType errorType) {
                        Logger.e(TAG, "setupNodeTask error: " + errorType);
                        handleError(provisionerData, errorType);
                    }
                });
            }
        };
    }

    /**
     * Returns LOW when no OOB preferences are set, then tries the two HIGH rules in turn.
     */
    private Security getSecurityFromOOB() {
        if (provisionerOOB == null) {
            return Security.LOW;
        }

        boolean isPublicKeyAllowed = provisionerOOB.publicKeyAllowed() == ProvisionerOOB.PUBLIC_KEY_ALLOWED.YES;
        // getAuthMethods is used rather than authMethodsAllowed(), so a non-null set of methods
        // decides this test, and the single value is used only when the set is null.
        boolean isStaticOOB = (getAuthMethods(provisionerOOB) & ProvisionerOOB.AUTH_METHODS_ALLOWED.STATIC_OBB.getValue()) != 0;

        // A public key allowed as YES together with static OOB in the auth method set, or as the
        // single auth method, is enough for HIGH, whatever the actions and lengths are.
        if (isPublicKeyAllowed && isStaticOOB) {
            return Security.HIGH;
        }

        // The second rule needs an alpha or numeric action on either side together with a minimum
        // OOB length of at least 6. For example, a numeric output action with minimum length 4
        // gives LOW, and the same action with minimum length 6 gives HIGH.
        int highSecurityInputActions = ProvisionerOOB.INPUT_ACTIONS_ALLOWED.ALPHA.getValue() | ProvisionerOOB.INPUT_ACTIONS_ALLOWED.NUMERIC.getValue();
        int highSecurityOutputActions = ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED.ALPHA.getValue() | ProvisionerOOB.OUTPUT_ACTIONS_ALLOWED.NUMERIC.getValue();
        boolean areActionsHighSecurity = (getInputActions(provisionerOOB) & highSecurityInputActions) != 0
                || (getOutputActions(provisionerOOB) & highSecurityOutputActions) != 0;

        if (areActionsHighSecurity && provisionerOOB.minLengthOfOOBData() >= 6) {
            return Security.HIGH;
        }

        return Security.LOW;
    }

}

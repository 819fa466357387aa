/*
 * Drives the stack's key refresh procedure for a subnet and copies its progress into the stored
 * data model. start, suspend and resume post the native key refresh calls to the main looper and
 * keep one caller callback per subnet index in a map, which also serves as the started flag. The
 * stack reports back through the inner KeyRefreshCallback. Phase changes update every subnet with
 * that net key index, per-node updates mark that node's keys as updated, and completion clears the
 * marks and then fires and removes the subnet's callback. Changes to the model are saved to the
 * database right away.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetSecurityImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.KeyRefresh;
import com.belrinor.bluetoothmesh.adk_low.KeyRefreshCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeyRefreshAdapter {

    private static final String TAG = KeyRefreshAdapter.class.getSimpleName();

    /**
     * Created when the class loads. Its constructor asks the mesh for a KeyRefresh object, so
     * BluetoothMeshImpl must already hold a mesh at that point.
     */
    private static KeyRefreshAdapter keyRefreshAdapter = new KeyRefreshAdapter();

    private KeyRefresh keyRefresh;

    /**
     * Keyed by subnet (net key) index. isStarted treats a non-null callback under a key as a
     * refresh that is running.
     */
    private Map<Integer, com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback> callbacks = new HashMap<>();
    /**
     * The native calls made by start, suspend and resume are posted here, so they run later on the
     * main looper rather than in the caller's call.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private KeyRefreshCallback keyRefreshCallback = new KeyRefreshCallback() {
        @Override
        public void keyRefreshUpdate(int netKeyIndex, int phase) {
            Logger.d(TAG, String.format("keyRefreshUpdate for network index: %d, phase: %d", netKeyIndex, phase));
            // Update phase on all Subnet Security for given network
            List<SubnetImpl> subnetImpls = getSubnets(netKeyIndex);
            for(SubnetImpl subnetImpl : subnetImpls) {
                SubnetSecurityImpl subnetSecurity = subnetImpl.getSubnetSecurity();
                subnetSecurity.setKeyRefreshPhase(phase);
                subnetSecurity.setKeyRefreshTimestamp(System.currentTimeMillis());
            }
            BluetoothMeshImpl.getInstance().saveDatabaseNoException();
        }

        @Override
        public void keyRefreshNodeUpdate(int netKeyIndex, byte[] uuid, int phase) {
            Logger.d(TAG, String.format("keyRefreshNodeUpdate for network index: %d, node: %s, phase: %d", netKeyIndex, Utils.convertByteToHex(uuid), phase));
            // Mark for update key refreshed nodes
            setNodeSecurityKeyUpdate(netKeyIndex, uuid, true);
        }

        @Override
        public void keyRefreshCompleted(int netKeyIndex, int status) {
            Logger.d(TAG, String.format("keyRefreshCompleted for network index: %d, status: %d", netKeyIndex, status));
            // A null uuid clears the updated flags on every node of the matching subnets before
            // the caller's callback hears the result.
            setNodeSecurityKeyUpdate(netKeyIndex, null, false);
            processCompletionCallback(netKeyIndex, status);
        }
    };

    /**
     * For each node in the matching subnets with this uuid (every node if uuid is null), this sets
     * the flag on every app key of the node but only on the net key entry with this index, and
     * saves.
     */
    private void setNodeSecurityKeyUpdate(int netKeyIndex, byte[] uuid, boolean updated) {
        List<SubnetImpl> subnetImpls = getSubnets(netKeyIndex);
        for(SubnetImpl subnetImpl : subnetImpls) {
            Set<NodeImpl> nodes = subnetImpl.getNodesImpl();
            for(NodeImpl node : nodes) {
                if (uuid != null && !Arrays.equals(uuid, node.getUuid())) {
                    continue;
                }
                Set<NodeAppKeyImpl> nodeAppKeyImpls = node.getNodeSecurity().getAppKeysImpl();
                for(NodeAppKeyImpl nodeAppKeyImpl : nodeAppKeyImpls) {
                    nodeAppKeyImpl.setUpdated(updated);
                }
                Set<NodeNetKeyImpl> nodeNetKeyImpls = node.getNodeSecurity().getNetKeysImpl();
                for(NodeNetKeyImpl nodeNetKeyImpl : nodeNetKeyImpls) {
                    if(nodeNetKeyImpl.getNetKeyIndex() == netKeyIndex) {
                        nodeNetKeyImpl.setUpdated(updated);
                    }
                }
            }
        }
        BluetoothMeshImpl.getInstance().saveDatabaseNoException();
    }

    /**
     * Collects all matching subnets rather than just the first, because several networks may each
     * hold a subnet with this index. The list is empty when none match.
     */
    private List<SubnetImpl> getSubnets(int netKeyIndex) {
        List<SubnetImpl> result = new ArrayList<>();
        Set<NetworkImpl> networkImpls = BluetoothMeshImpl.getInstance().getNetworksImpl();
        for(NetworkImpl networkImpl : networkImpls) {
            Set<SubnetImpl> subnets = networkImpl.getSubnetsImpl();
            for(SubnetImpl subnet : subnets) {
                if(subnet.getNetKey().getKeyIndex() == netKeyIndex) {
                    result.add(subnet);
                }
            }
        }
        return result;
    }

    public static KeyRefreshAdapter getInstance() {
        return keyRefreshAdapter;
    }

    private KeyRefreshAdapter() {
        keyRefresh = BluetoothMeshImpl.getInstance().getMesh().createKeyRefresh(keyRefreshCallback);
    }

    public void startForSubnet(final int subnetIndex, final Set<GroupImpl> groups, final Set<NodeImpl> blacklist, final int timeout, final com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback keyRefreshCallback) {
        // A second start for a subnet that already has a registered callback is ignored, and the
        // new callback is never called.
        if (isStarted(subnetIndex)) {
            return;
        }

        // The blacklisted flags are written to the model and saved first; the native blacklist
        // calls run only when the posted runnable gets its turn.
        for (final NodeImpl node : blacklist) {
            node.getNodeSecurity().setBlacklisted(true);
        }
        BluetoothMeshImpl.getInstance().saveDatabaseNoException();

        // Registered before posting, so isStarted turns true at once and a repeated start in the
        // meantime returns early.
        callbacks.put(subnetIndex, keyRefreshCallback);
        uiThreadHandler.post(new Runnable() {
            public void run() {

                for (NodeImpl node : blacklist) {
                    blacklistNode(node.getUuid(), subnetIndex);
                }

                int[] appKeysData = getAppKeysData(groups);
                // Example: groups using app key indexes 1 and 3 give appKeysData {1, 3}, in set
                // iteration order. The timeout goes to the stack unchanged.
                final int errorCode = keyRefresh.mesh_provisioner_key_refresh_start(subnetIndex, appKeysData, timeout);

                // A nonzero code means the stack did not start, so the callback is unregistered
                // before it gets the error. Otherwise the callback waits for keyRefreshCompleted.
                if (errorCode != 0) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_start error: " + errorCode);
                    callbacks.remove(subnetIndex);
                    keyRefreshCallback.error(new ErrorType(errorCode));
                }
            }
        });
    }

    public void suspendForSubnet(final int subnetIndex) {
        if (!isStarted(subnetIndex)) {
            return;
        }

        uiThreadHandler.post(new Runnable() {
            public void run() {
                final int errorCode = keyRefresh.mesh_provisioner_key_refresh_suspend(subnetIndex);
                if (errorCode != 0) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_suspend error: " + errorCode);
                }
            }
        });

        // Removed right away while the suspend call still waits on the main looper. The caller's
        // callback then gets no completion, and a resume can register a new one.
        callbacks.remove(subnetIndex);
    }

    public void resumeForSubnet(final int subnetIndex, final com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback keyRefreshCallback) {
        if (isStarted(subnetIndex)) {
            return;
        }

        // If the resume call fails, the callback is removed and gets the error code, as in
        // startForSubnet.
        callbacks.put(subnetIndex, keyRefreshCallback);
        uiThreadHandler.post(new Runnable() {
            public void run() {
                final int errorCode = keyRefresh.mesh_provisioner_key_refresh_resume(subnetIndex);
                if (errorCode != 0) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_resume error: " + errorCode);
                    callbacks.remove(subnetIndex);
                    keyRefreshCallback.error(new ErrorType(errorCode));
                }
            }
        });
    }

    public boolean isStarted(int subnetIndex) {
        // A subnet registered with a null callback therefore counts as not started.
        return callbacks.get(subnetIndex) != null;
    }

    private int blacklistNode(byte[] uuid, int subnetIndex) {
        return keyRefresh.mesh_provisioner_key_refresh_blacklist_set(uuid, subnetIndex, true);
    }

    private int[] getAppKeysData(Set<GroupImpl> groups) {
        // An empty group set gives an empty array.
        int[] appKeys = new int[groups.size()];

        int i = 0;
        for (GroupImpl group : groups) {
            appKeys[i] = group.getAppKey().getKeyIndex();
            i++;
        }

        return appKeys;
    }

    private void processCompletionCallback(int subnetIndex, int status) {
        // Removing the callback first means it fires at most once. After a suspend nothing is
        // registered, so the completion is ignored.
        com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback keyRefreshCallBack = callbacks.remove(subnetIndex);
        if (keyRefreshCallBack != null) {
            // Status 0 means success; any other value is passed on inside an ErrorType.
            if (status == 0) {
                keyRefreshCallBack.success();
            } else {
                keyRefreshCallBack.error(new ErrorType(status));
            }
        }
    }
}

/*
 * Stand-in for key refresh in the native mesh stack ble_mesh_lib (KeyRefreshNative). A refresh of
 * a net key goes through phase 1 (new net and app keys, old ones kept), phase 2 (new keys in use)
 * and phase 3 (old keys revoked, back to normal); each phase is reported for the subnet and for
 * every node of the device database on that net key that is not blacklisted and that the phase's
 * messages reach (StandInGatt.reached). A reached node takes the new net and app keys in phase 1,
 * keeping the old ones (node record "keyRefresh.<key type>.<index>") until phase 3 drops them. A
 * phase moves on at once when every such node is reached, otherwise the refresh fails with
 * ERR_TIMEOUT after the phase timeout and waits suspended for a resume.
 */
package com.belrinor.bluetoothmesh.adk_low;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.KeyRefreshNative", isInAndroidSdk = false)
public class ShadowKeyRefreshNative {

    @Implementation
    protected static int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted) {
        if (StandInStack.ddbByUuid(uuid) == null) {
            return StandInStack.ERR_NOT_FOUND;
        }
        if (!StandInStack.keyRefreshBlacklist.containsKey(netKeyIndex)) {
            StandInStack.keyRefreshBlacklist.put(netKeyIndex, new HashSet<String>());
        }
        Set<String> blacklist = StandInStack.keyRefreshBlacklist.get(netKeyIndex);
        if (blacklisted) {
            blacklist.add(StandInStack.hex(uuid));
        } else {
            blacklist.remove(StandInStack.hex(uuid));
        }
        return 0;
    }

    @Implementation
    protected static int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeysToRefresh, int phase_timeout_ms) {
        if (StandInStack.currentKey(StandInStack.NET, netKeyIndex) == null) {
            return StandInStack.ERR_NOT_FOUND;
        }
        if (StandInStack.keyRefreshes.containsKey(netKeyIndex)) {
            return StandInStack.ERR_WRONG_STATE;
        }
        for (int appKeyIndex : appKeysToRefresh) {
            if (StandInStack.boundNetKey(appKeyIndex) != netKeyIndex) {
                return StandInStack.ERR_INVALID_PARAM;
            }
        }
        final StandInStack.KeyRefreshProcedure procedure = new StandInStack.KeyRefreshProcedure();
        procedure.netKeyIndex = netKeyIndex;
        procedure.appKeyIndexes = appKeysToRefresh.clone();
        procedure.timeoutMs = phase_timeout_ms;
        StandInStack.keyRefreshes.put(netKeyIndex, procedure);
        procedure.timer = StandInStack.schedule(0, new Runnable() {
            @Override
            public void run() {
                enterPhase(procedure, 1);
            }
        });
        return 0;
    }

    @Implementation
    protected static int mesh_provisioner_key_refresh_suspend(int netKeyIndex) {
        StandInStack.KeyRefreshProcedure procedure = StandInStack.keyRefreshes.get(netKeyIndex);
        if (procedure == null) {
            return StandInStack.ERR_NOT_FOUND;
        }
        procedure.suspended = true;
        StandInStack.cancel(procedure.timer);
        return 0;
    }

    @Implementation
    protected static int mesh_provisioner_key_refresh_resume(int netKeyIndex) {
        StandInStack.KeyRefreshProcedure procedure = StandInStack.keyRefreshes.get(netKeyIndex);
        if (procedure == null || !procedure.suspended) {
            return StandInStack.ERR_WRONG_STATE;
        }
        procedure.suspended = false;
        distribute(procedure);
        return 0;
    }

    private static void enterPhase(StandInStack.KeyRefreshProcedure procedure, int phase) {
        procedure.phase = phase;
        StandInStack.Key netKey = StandInStack.findKey(StandInStack.NET, procedure.netKeyIndex);
        if (netKey == null) {
            StandInStack.keyRefreshes.remove(procedure.netKeyIndex);
            postCompleted(procedure.netKeyIndex, StandInStack.ERR_NOT_FOUND);
            return;
        }
        netKey.krPhase = phase == 3 ? 0 : phase;
        if (phase == 1) {
            renew(netKey);
            StandInStack.saveKeys(StandInStack.NET);
            for (int appKeyIndex : procedure.appKeyIndexes) {
                StandInStack.Key appKey = StandInStack.findKey(StandInStack.APP, appKeyIndex);
                if (appKey != null && appKey.previous == null) {
                    renew(appKey);
                }
            }
            StandInStack.saveKeys(StandInStack.APP);
        }
        StandInStack.save();
        postUpdate(procedure.netKeyIndex, phase);
        distribute(procedure);
    }

    private static void renew(StandInStack.Key key) {
        key.previous = key.current;
        key.current = MeshRandom.mesh_rand_impl_random(StandInStack.KEY_LENGTH);
    }

    /**
     * Reports the current phase to every target node, then moves on or waits for the timeout.
     */
    private static void distribute(final StandInStack.KeyRefreshProcedure procedure) {
        boolean allReached = true;
        Set<String> blacklist = StandInStack.keyRefreshBlacklist.get(procedure.netKeyIndex);
        List<SimulatedNode> reached = StandInGatt.reached(procedure.netKeyIndex);
        for (StandInStack.DdbEntry entry : StandInStack.ddbEntries()) {
            if (entry.netKeyIndex != procedure.netKeyIndex || (blacklist != null && blacklist.contains(StandInStack.hex(entry.uuid)))) {
                continue;
            }
            StandInNode node = StandInStack.node(entry.address);
            if (!reached.contains(node)) {
                allReached = false;
            } else {
                SimulatedNode reachedNode = (SimulatedNode) node;
                update(reachedNode, reachedNode.netKeys, StandInStack.NET, procedure.netKeyIndex, procedure.phase);
                for (int appKeyIndex : procedure.appKeyIndexes) {
                    update(reachedNode, reachedNode.appKeys, StandInStack.APP, appKeyIndex, procedure.phase);
                }
                postNodeUpdate(procedure.netKeyIndex, entry.uuid, procedure.phase);
            }
        }
        if (allReached) {
            procedure.timer = StandInStack.schedule(0, new Runnable() {
                @Override
                public void run() {
                    if (procedure.phase < 3) {
                        enterPhase(procedure, procedure.phase + 1);
                    } else {
                        finish(procedure);
                    }
                }
            });
        } else {
            procedure.timer = StandInStack.schedule(procedure.timeoutMs, new Runnable() {
                @Override
                public void run() {
                    procedure.suspended = true;
                    postCompleted(procedure.netKeyIndex, StandInStack.ERR_TIMEOUT);
                }
            });
        }
    }

    /**
     * A reached node's key of this type and index (if it has it) in the phase: in phase 1 it takes
     * the stack's new key and keeps the old one, in phase 3 it drops the old one.
     */
    private static void update(SimulatedNode node, Map<Integer, byte[]> keys, int type, int index, int phase) {
        String old = "keyRefresh." + type + "." + index;
        if (phase == 1 && keys.containsKey(index) && !node.state.containsKey(old)) {
            node.state.put(old, keys.put(index, StandInStack.currentKey(type, index)));
        } else if (phase == 3) {
            node.state.remove(old);
        }
    }

    private static void finish(StandInStack.KeyRefreshProcedure procedure) {
        StandInStack.Key netKey = StandInStack.findKey(StandInStack.NET, procedure.netKeyIndex);
        if (netKey != null) {
            netKey.previous = null;
        }
        for (int appKeyIndex : procedure.appKeyIndexes) {
            StandInStack.Key appKey = StandInStack.findKey(StandInStack.APP, appKeyIndex);
            if (appKey != null) {
                appKey.previous = null;
            }
        }
        StandInStack.saveKeys(StandInStack.NET);
        StandInStack.saveKeys(StandInStack.APP);
        StandInStack.keyRefreshes.remove(procedure.netKeyIndex);
        postUpdate(procedure.netKeyIndex, 0);
        postCompleted(procedure.netKeyIndex, 0);
    }

    private static void postUpdate(final int netKeyIndex, final int phase) {
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                KeyRefreshCallbackNative.keyRefreshUpdate(netKeyIndex, phase);
            }
        });
    }

    private static void postNodeUpdate(final int netKeyIndex, final byte[] uuid, final int phase) {
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                KeyRefreshCallbackNative.keyRefreshNodeUpdate(netKeyIndex, uuid.clone(), phase);
            }
        });
    }

    private static void postCompleted(final int netKeyIndex, final int status) {
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                KeyRefreshCallbackNative.keyRefreshCompleted(netKeyIndex, status);
            }
        });
    }
}

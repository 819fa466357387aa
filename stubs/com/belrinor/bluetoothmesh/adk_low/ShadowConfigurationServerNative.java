/*
 * Stand-in for the configuration server of the local node in the native mesh stack ble_mesh_lib
 * (ConfigurationServerNative): default TTL and heartbeat subscription, kept in StandInStack's saved
 * state. A heartbeat that a simulated node publishes (ShadowConfigurationClientNative) and that
 * matches the subscription while its period runs is counted and reported through
 * ConfigurationServerCallbackNative.config_server_hb_cb. The subscription rules serve the simulated
 * nodes' heartbeat subscriptions too.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.ConfigurationServerNative", isInAndroidSdk = false)
public class ShadowConfigurationServerNative {

    @Implementation
    protected static int mesh_configuration_server_ttl() {
        return StandInStack.ttl();
    }

    /**
     * A default TTL is 0 or 2 to 127.
     */
    @Implementation
    protected static void mesh_configuration_server_ttl_set(int ttl) throws ApiException {
        if (ttl == 1 || ttl < 0 || ttl > 127) {
            throw StandInStack.error("default TTL out of range", StandInStack.ERR_INVALID_PARAM);
        }
        StandInStack.setTtl(ttl);
    }

    @Implementation
    protected static void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int periodLog) throws ApiException {
        subscribe(StandInStack.heartbeatSubscription(), src, dst, periodLog, StandInStack.localAddress());
        StandInStack.save();
    }

    @Implementation
    protected static HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log() {
        return status(StandInStack.heartbeatSubscription());
    }

    /**
     * Sets the subscription of the node at address: src unassigned or unicast, dst unassigned, the
     * node's address or a group; an unassigned src or dst turns it off. Count and hops start again.
     */
    static void subscribe(HeartbeatSubscribeResult s, int src, int dst, int periodLog, int address) throws ApiException {
        if (src < 0 || src >= 0x8000 || (dst != 0 && dst != address && (dst < 0xC000 || dst > 0xFFFF)) || periodLog < 0 || periodLog > 0x11) {
            throw StandInStack.error("invalid heartbeat subscription", StandInStack.ERR_INVALID_PARAM);
        }
        boolean on = src != 0 && dst != 0;
        s.src = on ? src : 0;
        s.dst = on ? dst : 0;
        s.period_log = on ? periodLog : 0;
        s.start = SystemClock.uptimeMillis();
        s.count = 0;
        s.hop_min = 0;
        s.hop_max = 0;
    }

    /**
     * Counts a heartbeat from src to dst when it matches the subscription and its period runs.
     */
    static boolean count(HeartbeatSubscribeResult s, int src, int dst, int hops) {
        if (s.src != src || s.dst != dst || status(s).remaining_log == 0) {
            return false;
        }
        s.hop_min = s.count == 0 ? hops : Math.min(s.hop_min, hops);
        s.hop_max = Math.max(s.hop_max, hops);
        s.count = Math.min(s.count + 1, 0xFFFF);
        return true;
    }

    /**
     * A heartbeat reaching the local node.
     */
    static void heartbeat(final int src, final int dst, final int hops) {
        if (count(StandInStack.heartbeatSubscription(), src, dst, hops)) {
            StandInStack.save();
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    ConfigurationServerCallbackNative.config_server_hb_cb(src, dst, hops);
                }
            });
        }
    }

    /**
     * A copy with the log of the remaining period (0 once the period is over).
     */
    static HeartbeatSubscribeResult status(HeartbeatSubscribeResult s) {
        HeartbeatSubscribeResult c = new HeartbeatSubscribeResult();
        if (s != null) {
            c.start = s.start;
            c.src = s.src;
            c.dst = s.dst;
            c.count = s.count;
            c.period_log = s.period_log;
            c.hop_min = s.hop_min;
            c.hop_max = s.hop_max;
            long remaining = s.period_log == 0 ? 0 : s.start + (1000L << (s.period_log - 1)) - SystemClock.uptimeMillis();
            c.remaining_log = remaining <= 0 ? 0 : log((int) ((remaining + 999) / 1000));
        }
        return c;
    }

    /**
     * n with 2^(n-1) <= value < 2^n, 0 for 0.
     */
    static int log(int value) {
        return 32 - Integer.numberOfLeadingZeros(value);
    }
}

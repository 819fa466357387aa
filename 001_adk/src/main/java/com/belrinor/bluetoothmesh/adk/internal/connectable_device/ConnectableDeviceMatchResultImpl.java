/*
 * Holds the outcome of matching a device's advertising against a network: a network index and one
 * of three match kinds decoded from an integer.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;

public class ConnectableDeviceMatchResultImpl implements ConnectableDeviceMatchResult {

    private int networkIndex;
    private MatchResult matchResult;

    public void setNetworkIndex(int networkIndex) {
        this.networkIndex = networkIndex;
    }

    /**
     * Maps 0, 1 and 2 to NO_MATCH, NETWORK_MATCH and IDENTITY_MATCH; any other value keeps the
     * previous result, which is null if none was ever set.
     */
    public void setMatchResult(int matchResult) {
        switch (matchResult) {
            case 0:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.NO_MATCH;
                break;
            case 1:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.NETWORK_MATCH;
                break;
            case 2:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.IDENTITY_MATCH;
                break;
        }
    }

    @Override
    public int getNetworkIndex() {
        return networkIndex;
    }

    @Override
    public MatchResult getMatchResult() {
        return matchResult;
    }

}

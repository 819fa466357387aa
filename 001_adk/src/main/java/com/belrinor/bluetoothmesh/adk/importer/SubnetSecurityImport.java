/*
 * Holds a subnet's key refresh phase and timestamp, both fixed at construction with no range
 * check, and copies them into a new SubnetSecurityImpl bound to a given subnet.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetSecurityImpl;

public class SubnetSecurityImport {

    private int keyRefreshPhase;
    private long keyRefreshTimestamp;

    SubnetSecurityImport(int keyRefreshPhase, long keyRefreshTimestamp) {
        this.keyRefreshPhase = keyRefreshPhase;
        this.keyRefreshTimestamp = keyRefreshTimestamp;
    }

    public int getKeyRefreshPhase() {
        return keyRefreshPhase;
    }

    public long getKeyRefreshTimestamp() {
        return keyRefreshTimestamp;
    }

    /**
     * Needs the already built SubnetImpl, so SubnetImport calls this only after creating its
     * subnet.
     */
    SubnetSecurityImpl performImport(SubnetImpl subnet) {
        SubnetSecurityImpl subnetSecurity = new SubnetSecurityImpl(subnet);
        subnetSecurity.setKeyRefreshPhase(keyRefreshPhase);
        subnetSecurity.setKeyRefreshTimestamp(keyRefreshTimestamp);
        return subnetSecurity;
    }

}

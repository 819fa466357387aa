package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.Security;

/**
 * Interface to get info about Subnet's security related information.
 */
public interface SubnetSecurity {

    /**
     * Returns key refresh phase of the subnet
     * @return key refresh phase, null if no key refresh ran
     */
    Integer getKeyRefreshPhase();

    /**
     * Returns time of the last key refresh phase change
     * @return timestamp, null if no key refresh ran
     */
    Long getKeyRefreshTimestamp();

    /**
     * Returns lowest security level of the nodes in the subnet
     * @return security level
     */
    Security getMinSecurity();
}

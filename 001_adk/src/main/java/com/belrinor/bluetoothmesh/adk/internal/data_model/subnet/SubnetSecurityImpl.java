/*
 * Holds a subnet's key refresh phase and timestamp as nullable values, and derives the subnet's
 * minimum security from the security of its nodes. The subnet link can be set after the
 * no-argument constructor through setSubnet, and it must be set before getMinSecurity is called.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetSecurity;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

public class SubnetSecurityImpl implements SubnetSecurity {

    private Integer keyRefreshPhase;
    private Long keyRefreshTimestamp;

    @Exclude private SubnetImpl subnet;

    public SubnetSecurityImpl() {
    }

    public SubnetSecurityImpl(SubnetImpl subnet) {
        this.subnet = subnet;
    }

    @Override
    public Integer getKeyRefreshPhase() {
        return keyRefreshPhase;
    }

    @Override
    public Long getKeyRefreshTimestamp() {
        return keyRefreshTimestamp;
    }

    /**
     * Returns LOW as soon as any node is not HIGH. A subnet with no nodes reports HIGH.
     */
    @Override
    public Security getMinSecurity() {
        for (NodeImpl node : subnet.getNodesImpl()) {
            if (node.getNodeSecurity().getSecurity() != Security.HIGH)
                return Security.LOW;
        }
        return Security.HIGH;
    }

    public void setKeyRefreshPhase(Integer keyRefreshPhase) {
        this.keyRefreshPhase = keyRefreshPhase;
    }

    public void setKeyRefreshTimestamp(Long keyRefreshTimestamp) {
        this.keyRefreshTimestamp = keyRefreshTimestamp;
    }

    public void setSubnet(SubnetImpl subnet) {
        this.subnet = subnet;
    }
}

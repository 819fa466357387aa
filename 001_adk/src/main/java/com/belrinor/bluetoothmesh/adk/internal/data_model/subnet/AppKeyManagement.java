package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper class responsible for group address management
 */
public class AppKeyManagement {

    /**
     * Returns the lowest address in 0xC000-0xFEFF not used by a group of the subnet's network.
     * There are 0xFEFF - 0xC000 + 1 = 16128 candidates. Returns null when all of them are taken.
     */
    public Integer getFirstAvailableAddress(SubnetImpl subnet) {
        Set<Integer> usedGroupAddresses = new HashSet<>();

        for (Subnet networkSubnet : subnet.getNetwork().getSubnets()) {
            for (Group group : networkSubnet.getGroups()) {
                usedGroupAddresses.add(group.getAddress());
            }
        }

        for (int currentAddress = ProvisionerImpl.GROUP_LOW_LIMIT; currentAddress <= ProvisionerImpl.GROUP_HIGH_LIMIT ; currentAddress++) {
            if(!usedGroupAddresses.contains(currentAddress)) return currentAddress;
        }

        return null;
    }
    
}

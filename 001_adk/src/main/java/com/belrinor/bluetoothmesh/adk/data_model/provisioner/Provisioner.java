package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

import java.util.List;
import java.util.UUID;

/**
 * The interface of the Provisioner model - representing the Provisioner device existing in the mesh network.
 * The model includes getters and setters for the Provisioner data.
 */
public interface Provisioner {

    /**
     * Returns name of given provisioner
     * @return name
     */
    String getName();

    /**
     * Sets name of given provisioner
     * @param name - new name for the provisioner
     * @throws ProvisionerChangeNameException - in case the name cannot be applied
     */
    void setName(String name) throws ProvisionerChangeNameException;

    /**
     * Return UUID of given provisioner
     * @return UUID of the provisioner
     */
    UUID getUuid();

    /**
     * Return low and high values of unicast addresses assigned to given Provisioner
     * @return range of allocated unicast addresses
     */
    List<AddressRange> getAllocatedUnicastRange();

    /**
     * Return low and high values of group addresses assigned to given Provisioner
     * @return range of allocated group addresses
     */
    List<AddressRange> getAllocatedGroupRange();

    /**
     * Return low and high values of scene range assigned to given Provisioner
     * @return allocated scene range
     */
    List<AddressRange> getAllocatedSceneRange();
}

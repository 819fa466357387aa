/*
 * Holds one provisioner's name, identity and the unicast, group and scene address ranges allocated
 * to it. The no-argument constructor makes a new identity and claims each full range, while the
 * other constructor takes every value as given. Range getters hand out read-only views over the
 * stored lists, and renaming is persisted through the mesh-wide database save. Equality and
 * hashing rest on the UUID alone.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner;

import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.ProvisionerChangeNameException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ProvisionerImpl implements Provisioner {
    /**
     * Inclusive bounds of the default ranges: unicast 0x0001-0x7FFF gives 32767 addresses, group
     * 0xC000-0xFEFF gives 16128, and scene 0x0001-0xFFFF gives 65535. The group bounds are also
     * what subnets use to pick and check group addresses.
     */
    public static final int UNICAST_LOW_LIMIT = 0x0001;
    public static final int UNICAST_HIGH_LIMIT = 0x7FFF;
    public static final int GROUP_LOW_LIMIT = 0xC000;
    public static final int GROUP_HIGH_LIMIT = 0xFEFF;
    public static final int SCENE_LOW_LIMIT = 0x0001;
    public static final int SCENE_HIGH_LIMIT = 0xFFFF;
    
    private String name;
    private UUID uuid;
    private List<AddressRange> allocatedUnicastRange = new ArrayList<>();
    private List<AddressRange> allocatedGroupRange = new ArrayList<>();
    private List<AddressRange> allocatedSceneRange = new ArrayList<>();

    public ProvisionerImpl() {
        // Each default instance gets a random UUID and one range per kind covering that kind's
        // whole span; name stays null until setName.
        this.uuid = UUID.randomUUID();
        allocatedUnicastRange.add(new AddressRange(UNICAST_LOW_LIMIT, UNICAST_HIGH_LIMIT));
        allocatedGroupRange.add(new AddressRange(GROUP_LOW_LIMIT, GROUP_HIGH_LIMIT));
        allocatedSceneRange.add(new AddressRange(SCENE_LOW_LIMIT, SCENE_HIGH_LIMIT));
    }
    
    public ProvisionerImpl(String name, UUID uuid,
                           List<AddressRange> allocatedUnicastRange,
                           List<AddressRange> allocatedGroupRange,
                           List<AddressRange> allocatedSceneRange) {
        this.name = name;
        this.uuid = uuid;
        // The lists are kept by reference, so later changes the caller makes to them show through
        // this provisioner's getters.
        this.allocatedUnicastRange = allocatedUnicastRange;
        this.allocatedGroupRange = allocatedGroupRange;
        this.allocatedSceneRange = allocatedSceneRange;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void setName(String name) throws ProvisionerChangeNameException {
        // The name is assigned before saving, so a failed save still leaves the new name in
        // memory; the DatabaseException reaches the caller wrapped.
        this.name = name;
        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            throw new ProvisionerChangeNameException(e);
        }
    }
    
    @Override
    public UUID getUuid() {
        return uuid;
    }
    
    @Override
    public List<AddressRange> getAllocatedUnicastRange() {
        // The view blocks changes through the returned list but reflects any change made to the
        // backing list.
        return Collections.unmodifiableList(allocatedUnicastRange);
    }
    
    @Override
    public List<AddressRange> getAllocatedGroupRange() {
        return Collections.unmodifiableList(allocatedGroupRange);
    }
    
    @Override
    public List<AddressRange> getAllocatedSceneRange() {
        return Collections.unmodifiableList(allocatedSceneRange);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProvisionerImpl that = (ProvisionerImpl) o;
        // Two instances with equal UUIDs are equal whatever their names or ranges; a null UUID
        // equals only another null one.
        return Objects.equals(uuid, that.uuid);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }
    
}

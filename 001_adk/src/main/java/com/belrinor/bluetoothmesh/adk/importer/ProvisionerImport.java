/*
 * Collects a provisioner's UUID, name and three lists of address ranges (unicast, group and scene)
 * for import. It checks each range against the limits in ProvisionerImpl, then builds a
 * ProvisionerImpl from them. Ranges enter only through the create methods, which append to lists
 * this object owns; the getters return read-only views of those lists. Validation rebuilds its
 * checks from the current lists on each call, so a range added after one validate call is checked
 * on the next.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ProvisionerImport extends Validatable {

    private final UUID uuid;
    private String name;
    private final List<AddressRangeImport> allocatedUnicastRanges = new ArrayList<>();
    private final List<AddressRangeImport> allocatedGroupRanges = new ArrayList<>();
    private final List<AddressRangeImport> allocatedSceneRanges = new ArrayList<>();

    /**
     * The UUID may arrive null here; the first validator reports that case rather than the
     * constructor.
     */
    ProvisionerImport(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    void setValidators() {
        // Validators run in the order they are added and stop at the first error, so a null UUID
        // is reported before any range problem.
        validators.add(new NotNullValidator(uuid, "ProvisionerImport.uuid"));
        // Each range gets its own validator. For example, a unicast range whose low address is
        // below UNICAST_LOW_LIMIT yields "ProvisionerImport.allocatedUnicastRange: <low> exceeds
        // limit <limit>".
        for (AddressRangeImport range : allocatedUnicastRanges)
            validators.add(new RangeValidator(range.getLowAddress(), range.getHighAddress(), ProvisionerImpl.UNICAST_LOW_LIMIT, ProvisionerImpl.UNICAST_HIGH_LIMIT, "ProvisionerImport.allocatedUnicastRange"));
        for (AddressRangeImport range : allocatedGroupRanges)
            validators.add(new RangeValidator(range.getLowAddress(), range.getHighAddress(), ProvisionerImpl.GROUP_LOW_LIMIT, ProvisionerImpl.GROUP_HIGH_LIMIT, "ProvisionerImport.allocatedGroupRange"));
        for (AddressRangeImport range : allocatedSceneRanges)
            validators.add(new RangeValidator(range.getLowAddress(), range.getHighAddress(), ProvisionerImpl.SCENE_LOW_LIMIT, ProvisionerImpl.SCENE_HIGH_LIMIT, "ProvisionerImport.allocatedSceneRange"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<AddressRangeImport> getAllocatedUnicastRanges() {
        // The view is read-only but live, so ranges added later through createUnicastRange show up
        // in a list obtained earlier.
        return Collections.unmodifiableList(allocatedUnicastRanges);
    }

    public List<AddressRangeImport> getAllocatedGroupRanges() {
        return Collections.unmodifiableList(allocatedGroupRanges);
    }

    public List<AddressRangeImport> getAllocatedSceneRanges() {
        return Collections.unmodifiableList(allocatedSceneRanges);
    }

    /**
     * Low and high are not checked here; inverted or out-of-limit ranges are caught only when
     * validate runs.
     */
    public AddressRangeImport createUnicastRange(int low, int high) {
        AddressRangeImport range = new AddressRangeImport(low, high);
        allocatedUnicastRanges.add(range);
        return range;
    }

    public AddressRangeImport createGroupRange(int low, int high) {
        AddressRangeImport range = new AddressRangeImport(low, high);
        allocatedGroupRanges.add(range);
        return range;
    }

    public AddressRangeImport createSceneRange(int low, int high) {
        AddressRangeImport range = new AddressRangeImport(low, high);
        allocatedSceneRanges.add(range);
        return range;
    }

    ProvisionerImpl performImport() {
        // Passes fresh copies of the three lists, so ranges created here afterwards are not added
        // to the lists given to ProvisionerImpl. The range objects themselves are shared, and the
        // name is never validated, so it may be null.
        return new ProvisionerImpl(name, uuid, new ArrayList<>(allocatedUnicastRanges), new ArrayList<>(allocatedGroupRanges), new ArrayList<>(allocatedSceneRanges));
    }

}

/*
 * Base class for mesh models: it holds the name, owning element, SIG flag, settings and the set of
 * groups the model is bound to. Each group change edits the in-memory set first and then saves the
 * whole database through the shared BluetoothMeshImpl instance.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class ModelImpl implements Model {
    /**
     * A fresh random UUID is made for each instance. The alternate name lets deserialization read
     * either databaseUuid or uuid_database.
     */
    @SerializedName(value="databaseUuid", alternate="uuid_database")
    private final UUID databaseUuid = UUID.randomUUID();
    private String name;

    @Exclude
    private ElementImpl meshElement;
    private boolean isSIGModel;

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    private ModelSettingsImpl modelSettings = new ModelSettingsImpl();
    @Exclude
    private final Set<GroupImpl> subscribers = new HashSet<>();

    /**
     * Every constructor path runs this one, because the three-argument constructor calls this(),
     * so bluetoothMesh is always the singleton at construction.
     */
    public ModelImpl() {
        bluetoothMesh = BluetoothMeshImpl.getInstance();
    }

    public ModelImpl(String name, ElementImpl meshElement, boolean isSIGModel) {
        this();
        this.name = name;
        this.meshElement = meshElement;
        this.isSIGModel = isSIGModel;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Element getMeshElement() {
        return meshElement;
    }

    public void setMeshElement(ElementImpl meshElement) {
        this.meshElement = meshElement;
    }

    public ElementImpl getMeshElementImpl() {
        return meshElement;
    }

    @Override
    public boolean isSIGModel() {
        return isSIGModel;
    }

    /**
     * Returns the live mutable set, unlike getBindedGroups, which wraps it in a read-only view
     * that still reflects later changes.
     */
    public Set<GroupImpl> getGroupsImpl() {
        return subscribers;
    }

    @Override
    public ModelSettingsImpl getModelSettings() { return modelSettings; }

    public void setModelSettings(ModelSettingsImpl modelSettings) {
        this.modelSettings = modelSettings;
    }

    @Override
    public Set<Group> getBindedGroups() {
        return Collections.unmodifiableSet(subscribers);
    }

    /**
     * Duplicates are decided by GroupImpl's equals. If saveDatabase throws, the group has already
     * been added in memory and stays added.
     */
    public void addGroup(GroupImpl group) throws DatabaseException {
        subscribers.add(group);
        bluetoothMesh.saveDatabase();
    }

    /**
     * Same order as addGroup: removal happens before the save, so a failed save leaves memory and
     * storage out of step.
     */
    public void removeGroup(GroupImpl group) throws DatabaseException {
        subscribers.remove(group);
        bluetoothMesh.saveDatabase();
    }

    public void removeAllGroups() throws DatabaseException {
        subscribers.clear();
        bluetoothMesh.saveDatabase();
    }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }
}

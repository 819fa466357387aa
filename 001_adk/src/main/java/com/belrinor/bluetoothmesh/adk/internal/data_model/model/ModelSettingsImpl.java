/*
 * Tracks a model's subscription addresses and its publish settings. Subscriptions are added or
 * removed by turning SubscriptionSettings into an AddressImpl and matching on its numeric value.
 * Each add or remove that yields an address, and every clear, is followed by a database save.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelSettings;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ModelSettingsImpl implements ModelSettings {
    @Exclude
    private BluetoothMeshImpl bluetoothMesh;

    private Set<AddressImpl> subscriptions = new HashSet<>();
    private PublishImpl publish;

    public ModelSettingsImpl() {
        bluetoothMesh = BluetoothMeshImpl.getInstance();
    }

    @Override
    public Set<Address> getSubscriptions() {
        return Collections.unmodifiableSet(subscriptions);
    }

    public Set<AddressImpl> getSubscriptionsImpl() {
        return subscriptions;
    }

    @Override
    public PublishImpl getPublish() {
        return publish;
    }

    public void setPublish(PublishImpl publish) {
        this.publish = publish;
    }

    /**
     * Does nothing, and skips the save, when createAddress returns null. A duplicate value leaves
     * the set unchanged but still triggers a save.
     */
    public void addSubscription(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = createAddress(subscriptionSettings);
        if (address != null) {
            subscriptions.add(address);
            bluetoothMesh.saveDatabaseNoException();
        }
    }


    /**
     * Because AddressImpl equality uses only the value, a virtual address is removed by rehashing
     * its label and matching the resulting value.
     */
    public void removeSubscription(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = createAddress(subscriptionSettings);
        if (address != null) {
            subscriptions.remove(address);
            bluetoothMesh.saveDatabaseNoException();
        }
    }

    public void clearSubscriptions() {
        subscriptions.clear();
        bluetoothMesh.saveDatabaseNoException();
    }

    /**
     * NODE uses the node's primary element address, GROUP uses the group address, and
     * VIRTUAL_ADDRESS uses the label, which AddressImpl hashes via the stack. Any other kind
     * yields null, and a null kind makes the switch throw NullPointerException.
     */
    private AddressImpl createAddress(SubscriptionSettings subscriptionSettings) {
        AddressImpl address = null;
        switch (subscriptionSettings.getKind()) {
            case NODE:
                address = new AddressImpl(subscriptionSettings.getNode().getPrimaryElementAddress());
                break;
            case GROUP:
                address = new AddressImpl(subscriptionSettings.getGroup().getAddress());
                break;
            case VIRTUAL_ADDRESS:
                address = new AddressImpl(subscriptionSettings.getVirtualAddress());
                break;
        }
        return address;
    }
}

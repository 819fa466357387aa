/*
 * Holds a model's optional publication and its subscription addresses and turns them into a
 * ModelSettingsImpl. The publication is built only if one was created, and each subscription is
 * converted in set iteration order.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelSettingsImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ModelSettingsImport extends Validatable {

    private PublishImport publish;
    private Set<AddressImport> subscriptions = new HashSet<>();


    @Override
    void setValidators() {
        validators.add(new Validator(publish));
    }

    ModelSettingsImport() {
    }

    //creators

    public PublishImport createPublish() {
        // Replaces any earlier publication, so only the latest one is kept and built.
        publish = new PublishImport();
        return publish;
    }

    public AddressImport createSubscription(int address) {
        AddressImport addressImport = new AddressImport(address);
        subscriptions.add(addressImport);
        return addressImport;
    }

    public AddressImport createSubscription(byte[] virtualLabel) {
        AddressImport addressImport = new AddressImport(virtualLabel);
        subscriptions.add(addressImport);
        return addressImport;
    }

    //getters

    public PublishImport getPublish() {
        return publish;
    }

    public Set<AddressImport> getSubscriptions() {
        return Collections.unmodifiableSet(subscriptions);
    }

    //builders

    ModelSettingsImpl performImport() {
        // Each call returns a new settings object. With no publish and no subscriptions, no
        // publication is set and no subscriptions are added.
        ModelSettingsImpl modelSettings = new ModelSettingsImpl();

        if (publish != null)
            modelSettings.setPublish(publish.performImport());

        for (AddressImport addressImport : subscriptions)
            modelSettings.getSubscriptionsImpl().add(addressImport.performImport());

        return modelSettings;
    }

}

/*
 * A model's set of subscription addresses and its publication settings.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import java.util.Set;

public interface ModelSettings {
    Set<Address> getSubscriptions();

    Publish getPublish();
}

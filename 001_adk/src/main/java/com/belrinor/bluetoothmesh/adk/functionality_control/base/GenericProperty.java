/*
 * Lets a request report the mesh model identifiers it supports and the one it targets.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;

import java.util.Set;

public interface GenericProperty {

    Set<ModelIdentifier> getSupportedModelIdentifiers();

    ModelIdentifier getModelIdentifier();

}

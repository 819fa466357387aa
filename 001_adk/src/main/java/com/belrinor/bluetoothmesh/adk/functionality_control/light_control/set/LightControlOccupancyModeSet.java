/*
 * Holds a light control occupancy mode set request: the occupancy mode value plus message flags.
 * It has the same shape as the plain mode request, with mutable fields, a default flags object
 * kept by the one-argument constructor, and the LC client reported as its model. The supported set
 * contains the LC client and LC server models.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlOccupancyModeSetPrivate;

import java.util.HashSet;
import java.util.Set;

public class LightControlOccupancyModeSet extends LightControlOccupancyModeSetPrivate implements LightControlSetRequest {
    private LightControlOccupancyMode mode;
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    public LightControlOccupancyModeSet(LightControlOccupancyMode mode){
        this.mode = mode;
    }

    /**
     * Replaces the default flags outright, so passing null leaves the request with null flags
     * until setFlags is called.
     */
    public LightControlOccupancyModeSet(LightControlOccupancyMode mode, LightControlMessageFlags flags){
        this.mode = mode;
        this.flags = flags;
    }


    public void setMode(LightControlOccupancyMode mode) {
        this.mode = mode;
    }

    public LightControlOccupancyMode getMode() {
        return mode;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh two-element set is built on each call, so callers may modify it without touching
        // the request.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLCClient);
        modelIdentifiers.add(ModelIdentifier.LightLCServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public void setFlags(LightControlMessageFlags flags){ this.flags = flags; }

    @Override
    public LightControlMessageFlags getFlags() {
        return this.flags;
    }
}

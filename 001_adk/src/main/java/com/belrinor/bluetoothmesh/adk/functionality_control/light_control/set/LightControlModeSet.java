/*
 * Holds a light control mode set request: the mode to apply and the message flags to send with it.
 * Both fields can be changed through setters, and the one-argument constructor keeps a fresh
 * default flags object. The request reports the LC client as its model, and both the LC client and
 * LC server appear in its supported set.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlModeSetPrivate;

import java.util.HashSet;
import java.util.Set;

public class LightControlModeSet extends LightControlModeSetPrivate implements LightControlSetRequest {
    private LightControlMode mode;
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    /**
     * The supplied flags replace the default instance, so a null argument leaves getFlags
     * returning null.
     */
    public LightControlModeSet(LightControlMode mode, LightControlMessageFlags flags){
        this.mode = mode;
        this.flags = flags;
    }

    public LightControlModeSet(LightControlMode mode){
        this.mode = mode;
    }


    public void setMode(LightControlMode mode){
        this.mode = mode;
    }

    public LightControlMode getMode(){
        return mode;
    }

    @Override
    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

    @Override
    public LightControlMessageFlags getFlags() {
        return this.flags;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built fresh on every call, so editing the returned set changes nothing stored in the
        // request.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLCClient);
        modelIdentifiers.add(ModelIdentifier.LightLCServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }
}

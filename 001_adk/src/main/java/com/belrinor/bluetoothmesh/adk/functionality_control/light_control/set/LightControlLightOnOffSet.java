/*
 * Holds the parameters of a light control on/off set request: the requested on/off value, a
 * transaction id, an optional transition time and delay, and message flags. Every value is a plain
 * mutable field that is read and replaced through getters and setters, and none of them is
 * validated. The request reports the LC client as its own model and lists the LC client and LC
 * server models in its supported set.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlLightOnOffSetPrivate;

import java.util.HashSet;
import java.util.Set;

public class LightControlLightOnOffSet extends LightControlLightOnOffSetPrivate implements LightControlSetRequest {
    private LightControlLightOnOff lightOnOff;
    private int transactionId;
    /**
     * Boxed and left null unless setTransitionTime is called, because neither constructor sets it;
     * the same holds for delay.
     */
    private Integer transitionTime = null;
    private Integer delay = null;
    /**
     * A default flags object that the three-argument constructor or setFlags replaces outright, so
     * passing null there leaves the request with null flags.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    public LightControlLightOnOffSet(LightControlLightOnOff lightOnOff, int transactionId){
        this.lightOnOff = lightOnOff;
        this.transactionId = transactionId;
    }

    public LightControlLightOnOffSet(LightControlLightOnOff lightOnOff, int transactionId,
                                     LightControlMessageFlags flags){
        this.lightOnOff = lightOnOff;
        this.transactionId = transactionId;
        this.flags = flags;
    }

    @Override
    public LightControlMessageFlags getFlags() {
        return flags;
    }

    @Override
    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

    public LightControlLightOnOff getLightOnOff() {
        return lightOnOff;
    }

    public void setLightOnOff(LightControlLightOnOff onOff) {
        this.lightOnOff = onOff;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later calls.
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

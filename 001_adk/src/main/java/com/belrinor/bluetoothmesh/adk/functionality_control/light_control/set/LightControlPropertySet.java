/*
 * Holds a light control property set request: a numeric property id, its raw value bytes and
 * message flags. Unlike the other light control set requests here, its supported set pairs the LC
 * client with the LC setup server rather than the LC server. The id is kept in a propertyID field
 * inherited from the parent class, while the value and flags are fields of this class.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlPropertySetPrivate;

import java.util.HashSet;
import java.util.Set;

public class LightControlPropertySet extends LightControlPropertySetPrivate implements LightControlSetRequest {
    /**
     * Both constructors and setPropertyValue store the caller's array by reference, and
     * getPropertyValue returns that same array, so later changes to it show through in the
     * request.
     */
    private byte[] propertyValue;
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    public LightControlPropertySet(int propertyId, byte[] propertyValue, LightControlMessageFlags flags){
        this.propertyID = propertyId;
        this.propertyValue = propertyValue;
        this.flags = flags;
    }

    public LightControlPropertySet(int propertyId, byte[] propertyValue){
        this.propertyID = propertyId;
        this.propertyValue = propertyValue;
    }

    @Override
    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

    @Override
    public LightControlMessageFlags getFlags() {
        return flags;
    }

    /**
     * Writes the inherited propertyID field, which getPropertyId reads back.
     */
    public void setPropertyId(int id){
        this.propertyID = id;
    }

    public int getPropertyId(){
        return this.propertyID;
    }

    public void setPropertyValue(byte[] rawData){
        this.propertyValue = rawData;
    }

    public byte[] getPropertyValue(){
        return this.propertyValue;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLCClient);
        modelIdentifiers.add(ModelIdentifier.LightLCSetupServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }
}

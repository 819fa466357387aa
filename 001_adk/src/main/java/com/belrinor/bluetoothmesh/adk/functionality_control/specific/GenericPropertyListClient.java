/*
 * Reads the property ids from the client property list state and also builds the outgoing state.
 * setPropertyId stores an id, and createGenericState encodes it as two bytes under kind
 * PROPERTY_LIST_CLIENT. updateModel later parses a returned state of the same kind into the
 * inherited list.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenericPropertyListClient extends GenericPropertyList implements ControlValueGetWithParamsSigModel<GenericPropertyListClient> {

    private static final String TAG = GenericPropertyListClient.class.getSimpleName();
    /**
     * Null until setPropertyId is called; while it is null, createGenericState returns null.
     */
    private Integer propertyId;

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.GenericPropertyClient);
        modelIdentifiers.add(ModelIdentifier.GenericClientPropertyServer);
        return modelIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_CLIENT;
    }

    /**
     * Ignores targetState and remainingTime. Returns this only when the state is non-null, of kind
     * PROPERTY_LIST_CLIENT and carries even-length data; otherwise it returns null.
     */
    @Override
    public GenericPropertyListClient updateModel(GenericState currentState, GenericState targetState, Integer remainingTime) {

        Logger.v(TAG, "updateModel: with generic state " + currentState);

        if (currentState == null)
            return null;

        if (currentState.getKind() != getGenericStateType())
            return null;

        return updateModel(currentState.getData()) ? this : null;
    }

    @Override
    public GenericState createGenericState() {

        Logger.d(TAG, "createGenericState" +
                "propertyId=" + propertyId);

        if (propertyId == null)
            return null;
        // Only the stored id is sent; the list from earlier updates plays no part in the outgoing
        // state.
        byte[] data = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), data);
    }

    public List<Integer> getPropertyIds() {
        return Collections.unmodifiableList(propertyIds);
    }

    /**
     * Once set, the id stays until it is overwritten, because nothing here clears it back to null.
     */
    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}

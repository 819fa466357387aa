/*
 * Narrows light control matching to property status events, so a response can be tied to the
 * property it reports on. matchesResponse parses the response data into a property status just to
 * read its property ID. createStatusFromResponse then parses the same data again to hand the
 * caller a fresh status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

abstract public class LightControlPropertyPrivate extends LightControlPrivate{

    /**
     * Left for subclasses to set; zero acts as a wildcard in matchesResponse.
     */
    protected int propertyID;

    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_PROPERTY_STATUS;
    }

    @Override
    public boolean matchesResponse(LightControlClientResponse response) {
        if(response.getEventType() == getEventType()){
            LightControlPropertyStatusImpl status = new LightControlPropertyStatusImpl(response.getData());
            // Example: with propertyID 43, a status for property 43 matches and one for 44 does
            // not; with propertyID 0, every property status event matches.
            return status.getPropertyId() == this.propertyID || this.propertyID == 0;
        } else return false;
    }

    @Override
    public LightControlPropertyStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlPropertyStatusImpl(response.getData());
    }
}

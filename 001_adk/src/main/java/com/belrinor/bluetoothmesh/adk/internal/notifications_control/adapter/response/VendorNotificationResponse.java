/*
 * Mutable holder for the result of a vendor model request, filled through its setters: a
 * registration flag and publish parameters. Either may be left unset.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

/**
 * Reply to a vendor model request: the registration state or the publish parameters.
 */
public class VendorNotificationResponse {

    /**
     * Stays false until setAreHandlersRegistered is called, so an unset flag reads as not
     * registered.
     */
    private boolean areHandlersRegistered;
    /**
     * Stays null until it is set, for example when a reply only carries the registration state.
     */
    private PublishParameters publishParameters;

    public boolean areHandlersRegistered() {
        return areHandlersRegistered;
    }

    public void setAreHandlersRegistered(boolean areHandlersRegistered) {
        this.areHandlersRegistered = areHandlersRegistered;
    }

    public PublishParameters getPublishParameters() {
        return publishParameters;
    }

    public void setPublishParameters(PublishParameters publishParameters) {
        this.publishParameters = publishParameters;
    }
}

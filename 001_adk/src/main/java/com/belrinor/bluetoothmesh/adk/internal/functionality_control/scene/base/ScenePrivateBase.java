/*
 * Base for scene message types: each subclass names the event type it answers to, matchesResponse
 * checks a client response against that type, and createStatusFromResponse builds the typed
 * status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

abstract public class ScenePrivateBase {

    abstract public SceneCallback.EVENT_TYPE getEventType();

    public boolean matchesResponse(SceneClientResponse clientResponse) {
        return clientResponse.getEventType() == getEventType();
    }

    abstract public <T extends SceneResponse> T createStatusFromResponse(SceneClientResponse clientResponse);

}

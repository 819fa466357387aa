package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

/**
 * Reply to a SIG model publication or subscription request: publish parameters, or the raw
 * subscription list. The other field stays null.
 */
public class SigNotificationResponse {

    private PublishParameters parameters;
    private byte[] data;

    public SigNotificationResponse(PublishParameters parameters) {
        this.parameters = parameters;
    }

    public SigNotificationResponse(byte[] data) {
        this.data = data;
    }

    public PublishParameters getParameters() {
        return parameters;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Callback pair for model notification results: notification receives a GenericControlGetResponse,
 * and error receives the ApiException raised instead.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public interface ModelNotificationHandler {

    void notification(GenericControlGetResponse genericControlGetResponse);

    void error(ApiException error);

}

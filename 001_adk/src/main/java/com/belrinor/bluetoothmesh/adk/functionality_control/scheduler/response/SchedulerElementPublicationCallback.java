package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Callback used to notify calling user about a response of type T from an Element.
 *
 * @param <T> Type of the scheduler response.
 */

public interface SchedulerElementPublicationCallback<T extends SchedulerResponse> {

    /**
     * This callback is invoked when a request that has been sent to an Element has been successfully processed.
     *
     * @param element  Element that returned successful RESPONSE.
     * @param group    Group associated with the response.
     * @param response Response from {@link Element} of type T.
     */
    void success(Element element, Group group, T response);

    /**
     * This callback is invoked when a request that has been sent to an Element returned with error.
     *
     * @param element    {@link Element} that returned with an error.
     * @param group      Group associated with the response.
     * @param errorType Type of error encountered.
     */
    void error(Element element, Group group, ErrorType errorType);
}

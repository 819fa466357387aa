package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Callback used to notify calling user about a response of type RES from an Element.
 *
 * @param <RES> Type of the scheduler response.
 */
public interface SchedulerElementCallback<RES extends SchedulerResponse> {
    /**
     * This callback is invoked when a request that has been sent to an Element has been successfully processed.
     *
     * @param element  Element that returned successful RESPONSE.
     * @param group    Group associated with the response.
     * @param response Response from Element of type RES.
     */
    void success(Element element, Group group, RES response);

    /**
     * This callback is invoked when a request that has been sent to an Element returned with error.
     *
     * @param element    Element that returned with ERROR.
     * @param group      Group associated with the response.
     * @param errorType Type of error encountered.
     */
    void error(Element element, Group group, ErrorType errorType);

}

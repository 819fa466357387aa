package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Callback used to notify calling user about a {@link SchedulerResponse} of type T from any element within group.
 *
 * @param <T> Type of the scheduler response.
 */
public interface SchedulerGroupPublicationHandler<T extends SchedulerResponse> {
    /**
     * This callback is invoked when a request that has been sent to a group has been successfully processed.
     * If group contains multiple elements - this callback can be called multiple times.
     *
     * @param element  Element that returned response.
     * @param group    Group with any member in it that returned this callback with response.
     * @param response Any response of type T from Element.
     */
    void success(Element element, Group group, T response);

    /**
     * This callback is invoked when a request that has been sent to a group returned with ERROR.
     *
     * @param group      Group that errored.
     * @param errorType Type of error encountered.
     */
    void error(Group group, ErrorType errorType);
}

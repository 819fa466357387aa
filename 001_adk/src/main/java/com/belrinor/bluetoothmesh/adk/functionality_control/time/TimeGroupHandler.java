package com.belrinor.bluetoothmesh.adk.functionality_control.time;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Group-addressed counterpart. success fires once per responding element, and that element is
 * never null here. error is reported for the whole group, without an element.
 */
public interface TimeGroupHandler<T extends TimeResponse> {

    /**
     * Some element within group sent possibly response which contains data that were read from model
     * @param element element which send response
     * @param group group which received response
     * @param timeResponse time response with current values
     */

    void success(@NotNull Element element, @NotNull Group group, @NotNull T timeResponse);
    /**
     * Error reported for the time request
     * @param group group that the error occurred
     * @param errorType type of error
     */
    void error(@NotNull Group group, @NotNull ErrorType errorType);
}

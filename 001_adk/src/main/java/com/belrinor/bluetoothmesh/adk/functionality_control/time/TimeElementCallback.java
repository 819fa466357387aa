package com.belrinor.bluetoothmesh.adk.functionality_control.time;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-element result callback for a time request. success takes a group that may be null, so it
 * also serves requests sent to a single element. error always names the element.
 */
public interface TimeElementCallback<T extends TimeResponse> {

    /**
     * Element sent possibly response which contains data that were read from model
     * @param element device which send response
     * @param group group which received response
     * @param timeResponse time response with current values
     */
    void success(@NotNull Element element, @Nullable Group group, @NotNull T timeResponse);

    /**
     * Error reported for the time request
     * @param element device that the error occurred
     * @param errorType type of error
     */
    void error(@NotNull Element element, @Nullable Group group,@NotNull ErrorType errorType);
}

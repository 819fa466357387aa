package com.belrinor.bluetoothmesh.adk.functionality_control.time;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Same signatures as TimeElementCallback. Each call names a non-null element and a group that may
 * be null, and carries either the time response or an error type.
 */
public interface TimeElementPublicationHandler<T extends TimeResponse>{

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

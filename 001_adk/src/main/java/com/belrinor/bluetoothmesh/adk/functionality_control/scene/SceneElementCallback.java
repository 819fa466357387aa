package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Scene element callback. It handles scene operations result for the element scope.
 * @param <T> scene request response
 * */
public interface SceneElementCallback<T extends SceneResponse> {

    /**
     * Function for handling success operation for the element scope.
     *
     * @param element {@link Element} element the operation was performed on.
     * @param group {@link Group} group the operation was performed on.
     * @param response {@link SceneResponse} operation response data.
     */
    void success(Element element, Group group, T response);

    /**
     * Function for handling error operation for the element scope.
     *
     * @param element {@link Element} element the operation was performed on.
     * @param group {@link Group} group the operation was performed on.
     * @param errorType {@link ErrorType} error type.
     */
    void error(Element element, Group group, ErrorType errorType);
}

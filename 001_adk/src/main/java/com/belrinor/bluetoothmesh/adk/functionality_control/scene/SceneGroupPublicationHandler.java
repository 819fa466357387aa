package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Scene group publication handler. It handles scene response published to the group.
 * @param <T> scene request response
 * */
public interface SceneGroupPublicationHandler<T extends SceneResponse> {
    /**
     * Function for handling success operation for the group scope.
     * @param element {@link Element} element the group publication was performed to.
     * @param group {@link Group} group the publication was performed to.
     * @param response {@link SceneResponse} operation response data.
     */
    void success(Element element, Group group, T response);

    /**
     * Function for handling error operation for the group scope.
     * @param group {@link Group} group the group publication was performed to.
     * @param errorType {@link ErrorType} error type.
     * */
    void error(Group group, ErrorType errorType);
}

package com.belrinor.bluetoothmesh.adk.functionality_binder;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;

import java.util.List;

/**
 * Callbacks passing result of functionality binder jobs.
 */
public interface FunctionalityBinderCallback {

    /**
     * Indicates that job was successful.
     *
     * @param modelsBinded list of models handles for which job executed
     * @param group        group for which job executed
     */
    void succeed(List<Model> modelsBinded, Group group);

    /**
     * Handles error during job execution.
     *
     * @param modelsBinded list of model handles for which job executed
     * @param group        group for which job executed
     */
    void error(List<Model> modelsBinded, Group group, ErrorType errorType);
}

/*
 * Receives the outcome of removing a model from a group: success or error, both with the concrete
 * ModelImpl and group.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;

public interface ModelRemovalCallback {
    void success(ModelImpl model, Group group);

    void error(ModelImpl model, Group group, ErrorType errorType);
}

/*
 * Common view of a SIG or vendor model: id, name, containing element, bound groups, kind, and its
 * settings.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

import java.util.Set;

public interface Model {

    int getId();

    String getName();

    Element getMeshElement();

    Set<Group> getBindedGroups();

    boolean isSIGModel();

    ModelSettings getModelSettings();

}

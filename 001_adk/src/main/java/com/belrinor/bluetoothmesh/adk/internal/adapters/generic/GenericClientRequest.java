package com.belrinor.bluetoothmesh.adk.internal.adapters.generic;

import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

/**
 * What a waiting get or set is matched on when a status arrives: model, addresses, app key and
 * the state type of the expected status. The handler is kept so a group request can be cancelled.
 */
class GenericClientRequest {
    private final Model model;
    private final int serverAddress;
    private final Set<Integer> sourceAddresses;
    private final int appKeyIndex;
    private final GenericStateType responseType;
    private final GenericGroupHandler handler;
    private final boolean isGroupRequest;

    /**
     * A get waits for a status of the kind it asks for. A get without state (a missing parameter)
     * waits for no kind, so it matches no status.
     */
    GenericClientRequest(GenericControlGetRequest request) {
        this.model = request.getModel();
        this.serverAddress = request.getAddress();
        this.sourceAddresses = request.getSourceAddresses();
        this.appKeyIndex = request.getAppKeyIndex();
        this.responseType = request.getState() != null ? request.getState().getKind() : null;
        this.handler = request.getGroupHandler();
        this.isGroupRequest = request.isGroupRequest();
    }

    GenericClientRequest(GenericControlSetRequest request) {
        this.model = request.getModel();
        this.serverAddress = request.getAddress();
        this.sourceAddresses = request.getSourceAddresses();
        this.appKeyIndex = request.getAppKeyIndex();
        this.responseType = request.getStateType();
        this.handler = request.getHandler();
        this.isGroupRequest = request.isGroupRequest();
    }

    Model getModel() {
        return model;
    }

    int getServerAddress() {
        return serverAddress;
    }

    Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    int getAppKeyIndex() {
        return appKeyIndex;
    }

    GenericStateType getResponseType() {
        return responseType;
    }

    GenericGroupHandler getHandler() {
        return handler;
    }

    boolean isGroupRequest() {
        return isGroupRequest;
    }
}

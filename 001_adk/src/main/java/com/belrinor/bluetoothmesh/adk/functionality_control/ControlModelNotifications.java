/*
 * Subscribes a handler to publications from one SIG model, chosen by a ControlValueGetSigModel,
 * for a given element and subscription address, through the shared GenericAdapter. The public
 * subscribe fills in a GenericControlGetRequest and registers it. The returned MeshTask
 * unregisters that same request object. ApiExceptions from either step go to handler.error instead
 * of being thrown.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * Class used for subscribing to any model publication, that can be event-driven one (e.g. sensor model)
 */
public class ControlModelNotifications {

    /**
     * Fetched once when this object is created and used for both subscribe and unsubscribe.
     */
    GenericAdapter genericAdapter = GenericAdapter.getInstance();

    private MeshTask subscribe(ControlValueGetSigModel controlValueGetSigModel, int elementAddress, int subscriptionAddress, byte[] virtualAddress, ModelNotificationHandler handler){
        GenericControlGetRequest request = new GenericControlGetRequest();
        request.setControlValueGetSigModel(controlValueGetSigModel);
        request.setElementAddress(elementAddress);
        request.setAddress(subscriptionAddress);
        request.setVirtualAddress(virtualAddress);
        request.setNotificationHandler(handler);
        try {
            // If this throws, a MeshTask is still returned, and its cancel will try to unsubscribe
            // the same request.
            genericAdapter.subscribeToRequest(request);
        }catch (ApiException e){
            handler.error(e);
        }
        return new MeshTask() {
            @Override
            public void cancel() {
                try {
                    // Unsubscribes with the same request instance that was created for the
                    // subscription.
                    genericAdapter.unsubscribeFromRequest(request);
                }catch (ApiException e){
                    handler.error(e);
                }
            }
        };
    }
 
    public MeshTask subscribe(ControlValueGetSigModel controlValueGetSigModel, Element element, Group group, ModelNotificationHandler handler){
        // Uses the group's address as the subscription address and passes no virtual address.
        return subscribe(controlValueGetSigModel,element.getAddress(),group.getAddress(),null,handler);
    }
}

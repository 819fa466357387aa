/*
 * Lets a caller subscribe to status messages published to one mesh group for four request
 * families: light control, scene, time and scheduler. Each public subscribe overload only forwards
 * to the private subscribePrivate whose handler type and request bounds match. That method looks
 * up the stack model for the request, wraps model, request, group and handler in a family-specific
 * client request, and registers it with that family's singleton adapter. Results are turned into a
 * status and passed to the handler with the sending element; errors go to handler.error. The
 * returned MeshTask undoes the registration by handing the same handler back to the adapter.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class ControlGroupPublications {
    /**
     * The group that every subscription made through this object is bound to. It goes into each
     * client request, and the callbacks use it to map a response's source address to an element.
     */
    private GroupImpl group;

    public ControlGroupPublications(Group group) {

        Logger.v(SubnetImpl.TAG, "ControlGroupPublications: group " + group);

        // The cast means a Group that is not a GroupImpl makes the constructor throw
        // ClassCastException.
        this.group = (GroupImpl) group;

    }

    /**
     * Package-private accessors for the adapter singletons. The adapter is fetched again at
     * subscription time and at cancel time rather than being kept in a field.
     */
    LightControlAdapter getAdapter() {
        return LightControlAdapter.getInstance();
    }

    SceneAdapter getSceneAdapter() { return SceneAdapter.getInstance();}

    SchedulerAdapter getSchedulerAdapter() { return SchedulerAdapter.getInstance();}

    TimeAdapter getTimeAdapter() { return TimeAdapter.getInstance(); }

    /*
     * LightControlGet
     */

    public MeshTask subscribe(LightControlModeGet request, LightControlGroupPublicationHandler<LightControlModeStatus> handler) {
        // The compiler picks the light control subscribePrivate because the handler is a
        // LightControlGroupPublicationHandler. The pairing of request type with status type, here
        // LightControlModeGet with LightControlModeStatus, is enforced only by this public
        // signature.
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlOccupancyModeGet request, LightControlGroupPublicationHandler<LightControlOccupancyModeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlLightOnOffGet request, LightControlGroupPublicationHandler<LightControlLightOnOffStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlPropertyGet request, LightControlGroupPublicationHandler<LightControlPropertyStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /*
     * Scene
     */

    public MeshTask subscribe(SceneGet request, SceneGroupPublicationHandler<SceneStatus> handler) {
        // Resolves to the scene variant of subscribePrivate, so SceneGet must satisfy both
        // ScenePrivateBase and SceneGetRequest.
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SceneRegisterGet request, SceneGroupPublicationHandler<SceneRegisterStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /*
     * Time
     */

    public MeshTask subscribe(TimeGet request, TimeGroupPublicationHandler<TimeStatus> handler) {
        // Resolves to the time variant, which needs the request to be both TimeBasePrivate and
        // TimeGetGroupRequest.
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeTaiUtcDeltaGet request, TimeGroupPublicationHandler<TimeTaiUtcDeltaStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeZoneGet request, TimeGroupPublicationHandler<TimeZoneStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /*
     * Scheduler
     */

    public MeshTask subscribe(SchedulerGet request, SchedulerGroupPublicationHandler<SchedulerStatus> handler) {
        // Resolves to the scheduler variant, the only one whose request bound is a single
        // interface, SchedulerGetRequest.
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SchedulerActionGet request, SchedulerGroupPublicationHandler<SchedulerActionStatus> handler) {
        return subscribePrivate(request, handler);
    }


    /*
     * Private
     */

    private <T extends LightControlPrivate & LightControlGetRequest, U extends LightControlResponse> MeshTask subscribePrivate(T request, LightControlGroupPublicationHandler<U> handler) {

        // An ApiException from model lookup, client request construction or registration is
        // reported synchronously through handler.error instead of being thrown to the caller.
        try {

            // Finds the stack model matching this request. getStackModelFinder builds a new finder
            // for each lookup.
            Model model = getStackModelFinder().getSigModel(request);
            LightControlClientRequest<T> clientRequest = new LightControlClientRequest<>(model, request, group, handler);

            // The handler gets one call each time the adapter invokes result for this
            // registration, until the returned task is cancelled.
            getAdapter().addNotification(clientRequest, new LightControlAdapter.LightControlClientCallback() {
                @Override
                public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {

                    // A non-null error takes precedence: the response is ignored and no status is
                    // built.
                    if (error != null) {

                        handler.error(group, error);

                    } else {

                        // Element stays null when the response is null. Otherwise it is whatever
                        // the group returns for the response's source address, so a handler can
                        // receive a null element.
                        Element element = null;

                        if (response != null) {
                            element = group.findElementByAddress(response.getSrc());
                        }

                        // Only this variant builds the status from clientRequest.getState(); the
                        // other three use the request they were given. A null response is passed
                        // on unchanged to createStatusFromResponse.
                        handler.success(element, group, clientRequest.getState().createStatusFromResponse(response) );

                    }
                }
            });


        } catch (ApiException ex) {

            // Even after this error the method goes on to return a MeshTask, whose cancel still
            // calls removeHandler with this handler.
            handler.error(group, new ErrorType(ex));

        }

        // Cancel passes only the handler, so the adapter must identify the registration by the
        // handler object, not by the request.
        return new MeshTask() {
            @Override
            public void cancel() {
                getAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Same flow as the light control variant, registering with SceneAdapter and building the
     * status from the request via getRequest().
     */
    private <T extends ScenePrivateBase & SceneGetRequest, U extends SceneResponse> MeshTask subscribePrivate(T request, SceneGroupPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel(request);
            SceneClientRequest<T> clientRequest = new SceneClientRequest<>(model, request, group, handler);

            getSceneAdapter().addNotification(clientRequest, new SceneAdapter.SceneClientCallback() {
                @Override
                public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                    if (error != null) {
                        handler.error(group, error);
                    } else {
                        Element element = null;

                        if (response != null) {
                            element = group.findElementByAddress(response.getSrc());
                        }

                        // The status comes from the captured clientRequest's original request, not
                        // from the raw request parameter of the callback.
                        handler.success(element, group, clientRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        }
        catch (ApiException ex) {
            handler.error(group, new ErrorType(ex));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                getSceneAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Same flow again for time requests, registering with TimeAdapter and removing from it on
     * cancel.
     */
    private <T extends TimeBasePrivate & TimeGetGroupRequest, U extends TimeResponse> MeshTask subscribePrivate(T request, TimeGroupPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel(request);
            TimeClientRequest<T> clientRequest = new TimeClientRequest<>(model, request, group, handler);

            getTimeAdapter().addNotification(clientRequest, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                    if (error != null) {
                        handler.error(group, error);
                    } else {
                        Element element = null;

                        if (response != null) {
                            element = group.findElementByAddress(response.getSrc());
                        }

                        // The sender is resolved against the same group the subscription was made
                        // for, so an element outside that group is not found here.
                        handler.success(element, group, clientRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        }
        catch (ApiException ex) {
            handler.error(group, new ErrorType(ex));
        }

        return new MeshTask() {
            @Override
            public void cancel() {
                getTimeAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Scheduler variant.
     */
    private <T extends SchedulerGetRequest, U extends SchedulerResponse> MeshTask subscribePrivate(T request, SchedulerGroupPublicationHandler<U> handler) {

        // Failures in this block go to handler.error in the same way as in the other three
        // variants.
        try {

            Model model = getStackModelFinder().getSigModel(request);
            SchedulerClientRequest<T> clientRequest = new SchedulerClientRequest<>(model, request, group, handler);

            getSchedulerAdapter().addNotification(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {

                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {

                    // As in the other variants, an error short-circuits status creation and
                    // element lookup.
                    if (errorType != null) {

                        handler.error(group, errorType);

                    } else {
                        Element element = null;

                        if (clientResponse != null) {
                            element = group.findElementByAddress(clientResponse.getSrc());
                        }

                        // The callback parameter named clientRequest shadows the local
                        // clientRequest built above, so the status comes from the request the
                        // adapter passes in, via getSchedulerRequest(). The result is cast to U
                        // without a run-time check, because U is erased.
                        handler.success(element, group, (U) clientRequest.getSchedulerRequest().createStatusFromResponse(clientResponse));
                    }
                }
            });


        } catch (ApiException ex) {

            handler.error(group, new ErrorType(ex));

        }

        return new MeshTask() {
            @Override
            public void cancel() {

                // Removes by handler from SchedulerAdapter, fetched again here rather than
                // captured.
                getSchedulerAdapter().removeHandler(handler);

            }
        };
    }

    /**
     * Returns a new StackModelFinder on every call; it is package-private like the adapter
     * accessors.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }


}

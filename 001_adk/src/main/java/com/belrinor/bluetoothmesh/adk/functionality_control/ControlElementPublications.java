/*
 * Lets a caller listen for status messages that one element publishes to one group, for four model
 * families: light control, scene, time and scheduler. Each public subscribe overload ties a
 * request type to its matching status type and forwards to one of four private subscribePrivate
 * variants. The compiler picks the variant from the request's generic bounds. Each variant looks
 * up the stack model for the request, wraps request, element, group and handler into a
 * family-specific client request, and registers it with that family's singleton adapter. Adapter
 * results come back through a callback that either reports the error or builds a typed status from
 * the response.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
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
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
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
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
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
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * 一个helper类，用于订阅某个元素在组内发布的状态消息。
 * <p>
 * 每次订阅返回一个 {@link MeshTask}，调用其 cancel() 即可取消订阅。
 * </p>
 */
public class ControlElementPublications {

    /**
     * Set once in the constructor and captured by every callback, so every subscription made
     * through one instance reports the same element and group to its handler, whatever the
     * response contains.
     */
    private ElementImpl element;
    private GroupImpl group;

    public ControlElementPublications(Element element, Group group) {
        // Logged before the casts below, so the attempt is recorded even when a cast then fails.
        Logger.v(SubnetImpl.TAG, "ControlElementPublications: element " + element + ", in group " + group);

        // The casts require the SDK's ElementImpl and GroupImpl. Any other implementation of
        // Element or Group throws ClassCastException here, before anything is subscribed. A null
        // argument passes the cast and is stored as null.
        this.element = (ElementImpl) element;
        this.group = (GroupImpl) group;
    }

    /**
     * The overloads only bind the handler's status type to the request. The status object itself
     * comes from the request's createStatusFromResponse inside subscribePrivate, so this pairing
     * is what gives the handler its concrete type.
     */
    public MeshTask subscribe(LightControlModeGet request, LightControlElementPublicationHandler<LightControlModeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlOccupancyModeGet request, LightControlElementPublicationHandler<LightControlOccupancyModeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlLightOnOffGet request, LightControlElementPublicationHandler<LightControlLightOnOffStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(LightControlPropertyGet request, LightControlElementPublicationHandler<LightControlPropertyStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SceneGet request, SceneElementPublicationHandler<SceneStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(SceneRegisterGet request, SceneElementPublicationHandler<SceneRegisterStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeGet request, TimeElementPublicationHandler<TimeStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeRoleGet request, TimeElementPublicationHandler<TimeRoleStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeTaiUtcDeltaGet request, TimeElementPublicationHandler<TimeTaiUtcDeltaStatus> handler) {
        return subscribePrivate(request, handler);
    }

    public MeshTask subscribe(TimeZoneGet request, TimeElementPublicationHandler<TimeZoneStatus> handler) {
        return subscribePrivate(request, handler);
    }

    /**
     * Scheduler overloads take a callback rather than a handler and route to the variant that
     * unregisters with removeCallback instead of removeHandler.
     */
    public MeshTask subscribe(SchedulerGet request, SchedulerElementPublicationCallback<SchedulerStatus> callback) {
        return subscribePrivate(request, callback);
    }

    public MeshTask subscribe(SchedulerActionGet request, SchedulerElementPublicationCallback<SchedulerActionStatus> callback) {
        return subscribePrivate(request, callback);
    }

    /**
     * T must be both LightControlPrivate and LightControlGetRequest. That intersection is what
     * makes overload resolution send light control requests here rather than to the scene, time or
     * scheduler variant.
     */
    private <T extends LightControlPrivate & LightControlGetRequest, U extends LightControlResponse> MeshTask subscribePrivate(final T request, final LightControlElementPublicationHandler<U> handler) {
        try {
            // getSigModel can throw ApiException. When it does, no client request is built and
            // nothing is registered with the adapter.
            Model model = getStackModelFinder().getSigModel(request);
            final LightControlClientRequest<T> clientRequest = new LightControlClientRequest<>(model, request, element, group, handler);

            // The anonymous callback captures handler, element, group and clientRequest. This is
            // how adapter results reach the caller together with this subscription's element and
            // group.
            getAdapter().addNotification(clientRequest, new LightControlAdapter.LightControlClientCallback() {
                @Override
                public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
                    if (error != null) {
                        handler.error(element, group, error);
                    } else {
                        // Light control builds the status through clientRequest.getState(),
                        // whereas the scene and time variants use getRequest(). A response is
                        // converted into the typed status only on this success path.
                        handler.success(element, group, clientRequest.getState().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException ex) {
            // Reported synchronously on the caller's thread, so the handler's error runs before
            // subscribe returns.
            handler.error(element, group, new ErrorType(ex));
        }

        // A MeshTask is returned on both the success and the exception path. Its cancel names the
        // subscription to the adapter by the handler instance, not by the request or client
        // request.
        return new MeshTask() {
            @Override
            public void cancel() {
                getAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Same flow as the light control variant, with SceneClientRequest and SceneAdapter; the
     * intersection bound on T routes scene requests here.
     */
    private <T extends ScenePrivateBase & SceneGetRequest, U extends SceneResponse> MeshTask subscribePrivate(final T request, final SceneElementPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel(request);
            final SceneClientRequest<T> clientRequest = new SceneClientRequest<>(model, request, element, group, handler);
            getSceneAdapter().addNotification(clientRequest, new SceneAdapter.SceneClientCallback() {
                @Override
                public void result(SceneClientRequest request, SceneClientResponse response, ErrorType error) {
                    if (error != null) {
                        handler.error(element, group, error);
                    } else {
                        // The status is built by the wrapped scene request, reached through
                        // getRequest() on the captured outer clientRequest.
                        handler.success(element, group, clientRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException ex) {
            handler.error(element, group, new ErrorType(ex));
        }
        return new MeshTask() {
            @Override
            public void cancel() {
                // Unregisters by handler instance, mirroring the light control variant but against
                // the scene adapter.
                getSceneAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Same flow again for time requests, using TimeClientRequest and TimeAdapter; T must be both
     * TimeBasePrivate and TimeGetElementRequest.
     */
    private <T extends TimeBasePrivate & TimeGetElementRequest, U extends TimeResponse> MeshTask subscribePrivate(final T request, final TimeElementPublicationHandler<U> handler) {
        try {
            Model model = getStackModelFinder().getSigModel(request);
            final TimeClientRequest<T> clientRequest = new TimeClientRequest<>(model, request, element, group, handler);
            getTimeAdapter().addNotification(clientRequest, new TimeAdapter.TimeClientCallback() {
                @Override
                public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                    if (error != null) {
                        handler.error(element, group, error);
                    } else {
                        // As with scenes, the wrapped time request converts the response into its
                        // status through getRequest().
                        handler.success(element, group, clientRequest.getRequest().createStatusFromResponse(response));
                    }
                }
            });
        } catch (ApiException ex) {
            handler.error(element, group, new ErrorType(ex));
        }
        return new MeshTask() {
            @Override
            public void cancel() {
                getTimeAdapter().removeHandler(handler);
            }
        };
    }

    /**
     * Scheduler variant. Registration and cancellation use callback-based adapter methods.
     */
    private <T extends SchedulerGetRequest, U extends SchedulerResponse> MeshTask subscribePrivate(final T request, final SchedulerElementPublicationCallback<U> callback) {
        // Unlike the other three variants, T here is bounded only by SchedulerGetRequest, and the
        // callback's type parameter U is not tied to T by the signature.
        try {
            Model model = getStackModelFinder().getSigModel(request);
            final SchedulerClientRequest<T> clientRequest = new SchedulerClientRequest<>(model, request, element, group, callback);
            getSchedulerAdapter().addNotification(clientRequest, new SchedulerAdapter.SchedulerClientCallback() {
                @Override
                public void result(SchedulerClientRequest clientRequest, SchedulerClientResponse clientResponse, ErrorType errorType) {
                    // This callback's clientRequest parameter shadows the outer local of the same
                    // name, so the status is built from the request object the adapter passes
                    // back, not the one created above.
                    if (errorType != null) {
                        callback.error(element, group, errorType);
                    } else {
                        // The cast to U is unchecked: because of erasure it is verified only
                        // against the SchedulerResponse bound, so a mismatched status type would
                        // only surface where the caller uses it as its concrete type.
                        callback.success(element, group, (U) clientRequest.getSchedulerRequest().createStatusFromResponse(clientResponse));
                    }
                }
            });
        } catch (ApiException ex) {
            // As in the other variants, a lookup failure reaches the callback synchronously and a
            // MeshTask is still returned.
            callback.error(element, group, new ErrorType(ex));
        }
        return new MeshTask() {
            @Override
            public void cancel() {
                // Scheduler subscriptions are removed with removeCallback, keyed by the callback
                // instance passed to subscribe.
                getSchedulerAdapter().removeCallback(callback);
            }
        };
    }

    /**
     * The adapter getters are package-private and non-static, so a subclass in the same package
     * can substitute other adapters. Each call returns the family's shared instance from
     * getInstance, so registrations from all ControlElementPublications objects go to the same
     * adapter.
     */
    LightControlAdapter getAdapter() {
        return LightControlAdapter.getInstance();
    }

    SceneAdapter getSceneAdapter() {
        return SceneAdapter.getInstance();
    }

    SchedulerAdapter getSchedulerAdapter() {
        return SchedulerAdapter.getInstance();
    }

    TimeAdapter getTimeAdapter() {
        return TimeAdapter.getInstance();
    }

    /**
     * A new StackModelFinder is created on every call, so each subscription does its model lookup
     * with a fresh finder rather than a shared one.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }
}

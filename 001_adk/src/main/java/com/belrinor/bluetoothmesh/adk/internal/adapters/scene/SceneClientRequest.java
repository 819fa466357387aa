/*
 * Carries everything SceneAdapter needs to send one scene request and to match replies to it: the
 * model, target address, app key index, request payload with its flags, and any handlers. Job
 * constructors copy the address, app key index and flags from an element or group job, and the
 * group ones also take the job's handler. Publication constructors instead take an element or
 * group plus a publication handler, and they leave flags null. isGroupRequest chooses which
 * adapter list an entry joins, and for group requests sourceAddresses widens the set of accepted
 * reply sources.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

/**
 * T is the request payload; its matchesResponse decides which replies belong to this request.
 */
public class SceneClientRequest<T extends ScenePrivateBase> {
    private Model model;
    /**
     * Holds the element address for element requests and the group address for group requests;
     * unicast replies must come from it.
     */
    private int serverAddress;
    private int appKeyIndex;
    private T request;
    private SceneMessageFlags flags;
    private SceneGroupHandler handler;
    private SceneElementPublicationHandler elementPublicationHandler;
    private SceneGroupPublicationHandler groupPublicationHandler;
    /**
     * Null for element requests; group requests copy it from the group.
     */
    private Set<Integer> sourceAddresses;
    /**
     * Stays false unless a group constructor or the group overload of initCommon sets it.
     */
    private boolean isGroupRequest;

    /**
     * Shared by all public constructors. Everything else keeps its default, for example
     * serverAddress 0 and flags null, until the calling constructor fills it.
     */
    private SceneClientRequest(Model model, T request) {
        this.model = model;
        this.request = request;
    }

    /**
     * Builds an element publication listener. The address comes from the element, but the app key
     * index comes from the group's app key, and flags stay null.
     */
    public SceneClientRequest(Model sceneModel, T request, ElementImpl element, GroupImpl group, SceneElementPublicationHandler handler) {
        this(sceneModel, request);
        this.serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Builds a group publication listener. It is marked as a group request, so the adapter files
     * it under group notifications and also accepts replies from the group's source addresses.
     */
    public SceneClientRequest(Model sceneModel, T request, GroupImpl group, SceneGroupPublicationHandler handler) {
        this(sceneModel, request);
        isGroupRequest = true;
        sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * The element job constructors differ only in job type; each one delegates to the
     * SceneElementJobBase overload of initCommon.
     */
    public SceneClientRequest(SceneGetElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneRegisterGetElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneStoreElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneDeleteElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(final SceneRecallElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    /**
     * The group job constructors also keep the job's handler, which
     * removeHandler(SceneGroupHandler) compares by reference to cancel the entry.
     */
    public SceneClientRequest(SceneGetGroupJob job, Model model, T request) {
        this(model, request);
        handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(SceneRegisterGetGroupJob job, Model model, T request) {
        this(model, request);
        handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(SceneStoreGroupJob job, Model model, T request) {
        this(model, request);
        handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(final SceneRecallGroupJob job, Model model, T request) {
        this(model, request);
        handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(final SceneDeleteGroupJob job, Model model, T request) {
        this(model, request);
        handler = job.getHandler();
        initCommon(job);
    }

    /**
     * The destination comes from the job's dst, and isGroupRequest stays false.
     */
    private void initCommon(final SceneElementJobBase job) {
        this.appKeyIndex = job.getAppKeyIndex();
        this.serverAddress = job.getDst();
        this.flags = job.getFlags();
    }

    /**
     * Takes the target and source addresses from the job's group and marks the request as a group
     * request.
     */
    private void initCommon(final SceneGroupJobBase job) {
        isGroupRequest = true;
        this.appKeyIndex = job.getAppKeyIndex();
        this.serverAddress = job.getGroup().getAddress();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
        this.flags = job.getFlags();
    }

    public Model getModel() {
        return model;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public SceneGroupHandler getHandler() {
        return handler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public T getRequest() {
        return request;
    }

    public SceneMessageFlags getFlags() {
        return flags;
    }

    public SceneElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public SceneGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }
}

/*
 * Group form of scene get: errors and missing replies go to the group handler's error path. Each
 * reply is decoded into a scene status and reported against the group element that matches the
 * reply's source address. Flags are not checked, so every outcome without an error is expected to
 * carry a response.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneGetGroupJob extends SceneGetGroupJobBase<SceneGet, SceneStatus> {

    @Override
    public void handleResult(SceneClientResponse clientResponse, ErrorType errorType) {
        if(errorType != null) {
            getHandler().error(getGroup(), errorType);
        }
        else if(clientResponse != null) {
            SceneStatusImpl status = new SceneStatusImpl(clientResponse.getData());
            // The element is looked up by the reply's source address within this group, so the
            // handler is told which member answered.
            getHandler().success(getGroup().findElementByAddress(clientResponse.getSrc()), getGroup(), status);
        }
        else getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // TIMEOUT is fed through handleResult, so the error branch calls the handler.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneGetGroupJob job = new SceneGetGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        return job;
    }
}

/*
 * Handles the reply to a scene get sent to one element. An error goes to the element callback, and
 * a response is parsed into a scene status and passed to success. A missing response with no error
 * becomes UNKNOWN. The flags are not checked here, so a reply is always expected.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneGetElementJob extends SceneGetElementJobBase<SceneGet, SceneStatus> {

    @Override
    public void handleResult(SceneClientResponse clientResponse, ErrorType errorType) {
        // An error takes priority even when a response is also passed.
        if(errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        }
        else if(clientResponse != null) {
            SceneStatusImpl status = new SceneStatusImpl(clientResponse.getData());
            getCallback().success(getElement(), getGroup(), status);
        }
        else getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Timeout reuses handleResult, so it lands on the error branch with TIMEOUT.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The new job shares the element, group, callback and request objects with this one.
        SceneGetElementJob job = new SceneGetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }
}

/*
 * Reports the result of recalling a scene on one element to its callback. Errors are passed on as
 * given, and an unacknowledged send succeeds at once with no status. An acknowledged send needs a
 * reply, which is decoded as a scene status; a missing reply becomes an UNKNOWN error. Unlike
 * scene delete, no stored network data is changed.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneRecallElementJob extends SceneControlElementJobBase<SceneRecall, SceneStatus> {

    @Override
    public void handleResult(SceneClientResponse sceneClientResponse, ErrorType errorType) {
        if(errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        }
        else {
            // The flags decide whether a reply is expected; without acknowledgement, success is
            // reported with a null status.
            if(getFlags().getAcknowledged())
                handleResultForAcknowledged(sceneClientResponse);
            else
                getCallback().success(getElement(), getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse sceneClientResponse) {
        if(sceneClientResponse != null) {
            SceneStatusImpl sceneStatus = new SceneStatusImpl(sceneClientResponse.getData());
            getCallback().success(getElement(), getGroup(), sceneStatus);
        }
        else getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Timeout passes through handleResult, so a TIMEOUT error reaches the callback.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * Returns the concrete job type as a covariant override, and the copy shares the element,
     * group, callback, request and flags with the original.
     */
    @Override
    public SceneRecallElementJob cloneVisitable() {
        SceneRecallElementJob clone = new SceneRecallElementJob();
        clone.setElement(this.getElement());
        clone.setGroup(this.getGroup());
        clone.setCallback(this.getCallback());
        clone.setRequest(this.getRequest());
        clone.setFlags(this.getFlags());
        return clone;
    }
}

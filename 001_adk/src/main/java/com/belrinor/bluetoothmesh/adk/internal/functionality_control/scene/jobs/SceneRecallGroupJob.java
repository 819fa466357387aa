/*
 * Reports the result of recalling a scene across a group to the group handler. Errors pass
 * straight through, and unacknowledged sends report success with no element or status.
 * Acknowledged replies are decoded as scene statuses and attributed to the group element whose
 * address matches the reply's source. A missing reply becomes UNKNOWN.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneRecallGroupJob extends SceneControlGroupJobBase<SceneRecall, SceneStatus> {
    @Override
    public void handleResult(SceneClientResponse sceneClientResponse, ErrorType errorType) {
        if(errorType != null) {
            getHandler().error(getGroup(), errorType);
        }
        else {
            // Without acknowledgement no reply comes back, so success carries a null element and a
            // null status.
            if(getFlags().getAcknowledged())
                handleResultForAcknowledged(sceneClientResponse);
            else
                getHandler().success(null, getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse sceneClientResponse) {
        if(sceneClientResponse != null) {
            SceneStatusImpl sceneStatus = new SceneStatusImpl(sceneClientResponse.getData());
            // The reply's source address identifies which group member answered.
            getHandler().success(getGroup().findElementByAddress(sceneClientResponse.getSrc()), getGroup(), sceneStatus);
        }
        else
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // Timeout uses handleResult with TIMEOUT, so the handler's error path runs.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * Covariant return of the concrete type; the copy shares the group, handler, request and flags
     * references with this job.
     */
    @Override
    public SceneRecallGroupJob cloneVisitable() {
        SceneRecallGroupJob job = new SceneRecallGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }
}

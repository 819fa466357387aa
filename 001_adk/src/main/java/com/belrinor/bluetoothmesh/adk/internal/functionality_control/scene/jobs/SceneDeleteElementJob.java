/*
 * Handles the outcome of deleting a scene on one element. Errors go to the element callback,
 * unacknowledged sends report success at once, and acknowledged replies are parsed into a register
 * status. On a SUCCESS status, the network's scene list for the element's node is refreshed before
 * the callback fires. timeout reuses handleResult with a TIMEOUT error.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneDeleteElementJob extends SceneControlElementJobBase<SceneDelete, SceneRegisterStatus> {

    @Override
    public void handleResult(SceneClientResponse clientResponse, ErrorType errorType) {
        if(errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        }
        else {
            // Unacknowledged sends get no reply, so success is reported with a null status.
            if(getFlags().getAcknowledged())
                handleResultForAcknowledged(clientResponse);
            else
                getCallback().success(getElement(), getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse clientResponse) {
        // An acknowledged send that ends with neither an error nor a response is reported as
        // UNKNOWN.
        if(clientResponse == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
        else {
            SceneRegisterStatusImpl registerStatus = new SceneRegisterStatusImpl(clientResponse.getData());
            // A non-SUCCESS status still reaches success, carrying its code; only the update of
            // the stored scenes is skipped.
            if (registerStatus.getStatusCode() == SceneStatusCode.SUCCESS)
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(getElement().getNodeImpl(), registerStatus.getScenes());
            getCallback().success(getElement(), getGroup(), registerStatus);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the same element, group, callback, request and flags objects instead of
        // copying them.
        SceneDeleteElementJob job = new SceneDeleteElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }
}

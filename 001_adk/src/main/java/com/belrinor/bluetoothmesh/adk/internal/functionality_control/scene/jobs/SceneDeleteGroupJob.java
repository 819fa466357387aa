/*
 * Handles the outcome of deleting a scene across a group. Errors go to the group handler, and
 * unacknowledged sends report success without a source element. Each acknowledged reply is parsed
 * and tied to the group element whose address sent it. A SUCCESS status refreshes the network's
 * scenes for that element's node before the handler is told.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneDeleteGroupJob extends SceneControlGroupJobBase<SceneDelete, SceneRegisterStatus> {


    @Override
    public void handleResult(SceneClientResponse clientResponse, ErrorType errorType) {
        if(errorType != null) {
            getHandler().error(getGroup(), errorType);
        }
        else {
            // Only acknowledged sends expect a reply; otherwise success carries a null element and
            // a null status.
            if(getFlags().getAcknowledged())
                handleResultForAcknowledged(clientResponse);
            else
                getHandler().success(null, getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse clientResponse) {
        if(clientResponse == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
        else {
            SceneRegisterStatusImpl registerStatus = new SceneRegisterStatusImpl(clientResponse.getData());
            // The reply's source address picks which element of the group answered.
            ElementImpl element = getGroup().findElementByAddress(clientResponse.getSrc());
            if (registerStatus.getStatusCode() == SceneStatusCode.SUCCESS)
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), registerStatus.getScenes());
            // The status goes to success whatever its code; only the scene update depends on
            // SUCCESS.
            getHandler().success(element, getGroup(), registerStatus);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout is routed through handleResult, so it reaches the handler's error path like
        // any other error.
        this.handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the group, handler, request and flags references; this group job sets
        // no element.
        SceneDeleteGroupJob job = new SceneDeleteGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }
}

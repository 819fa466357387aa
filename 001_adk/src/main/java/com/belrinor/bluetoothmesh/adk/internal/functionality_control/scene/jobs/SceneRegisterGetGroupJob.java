/*
 * Runs a Scene Register Get sent to a group and reports each outcome to a group handler. Flow
 * control dispatches the job through accept, and replies and timeouts both land in handleResult.
 * For each reply, handleResult finds the answering element by its source address in the group,
 * stores that node's scenes on a SUCCESS status, and hands the element and the status to the
 * handler.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

/*********************************************************************************
 * Job to handle Scene Register Get on group.
 */
public class SceneRegisterGetGroupJob extends SceneGetGroupJobBase<SceneRegisterGet, SceneRegisterStatus> {

    @Override
    public void handleResult(SceneClientResponse result, ErrorType errorType) {
        if (errorType!= null) {
            // A group-level error carries no element, because no reply names one.
            getHandler().error(getGroup(), errorType);
        } else if (result != null) {
            SceneRegisterStatus status = new SceneRegisterStatusImpl(result.getData());
            // The source address of the reply picks the group member it came from, so each reply
            // is credited to its own node.
            ElementImpl element = getGroup().findElementByAddress(result.getSrc());

            // Scenes are written only for a SUCCESS status. The handler gets the parsed status
            // whatever its code.
            if (status.getStatusCode() == SceneStatusCode.SUCCESS) {
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), status.getScenes());
            }

            getHandler().success(element, getGroup(), status);
        } else {
            // If neither an error nor a result arrived, the job reports an UNKNOWN error to the
            // handler.
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // The timeout reuses the error branch of handleResult, with a TIMEOUT error type.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy shares the group, handler and request references. It keeps default flags, which
        // this handleResult never reads.
        SceneRegisterGetGroupJob newInstance = new SceneRegisterGetGroupJob();
        newInstance.setGroup(getGroup());
        newInstance.setHandler(getHandler());
        newInstance.setRequest(getRequest());
        return newInstance;
    }
}

/*
 * Runs a Scene Register Get aimed at one element and reports the outcome to an element callback.
 * Flow control dispatches the job through accept. Both a reply and a timeout end in handleResult.
 * When the reply carries a successful status, handleResult first writes the reported scenes into
 * the network's record for the element's node, then reports success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

/*********************************************************************************
 * Job to get scenes on an element
 */

public class SceneRegisterGetElementJob extends SceneGetElementJobBase<SceneRegisterGet, SceneRegisterStatus> {

    @Override
    public void handleResult(SceneClientResponse result, ErrorType errorType) {
        // An error takes priority over any result, so a timeout or failure never reaches the
        // status parsing below.
        if (errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
        } else if (result != null) {
            SceneRegisterStatus status = new SceneRegisterStatusImpl(result.getData());

            // Only a SUCCESS status refreshes the stored scenes, but the callback still receives
            // the status for other codes, so receivers must check its status code.
            if (status.getStatusCode() == SceneStatusCode.SUCCESS) {
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(getElement().getNodeImpl(), status.getScenes());
            }

            getCallback().success(getElement(), getGroup(), status);
        } else {
            // If neither an error nor a result arrived, the job reports an UNKNOWN error instead
            // of staying silent.
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout goes through the error branch of handleResult with a TIMEOUT type, so callers
        // see one error route.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy shares the same element, group, callback and request references. Flags are not
        // copied, and handleResult here never reads them.
        SceneRegisterGetElementJob newInstance = new SceneRegisterGetElementJob();
        newInstance.setElement(getElement());
        newInstance.setGroup(getGroup());
        newInstance.setCallback(getCallback());
        newInstance.setRequest(getRequest());
        return newInstance;
    }
}

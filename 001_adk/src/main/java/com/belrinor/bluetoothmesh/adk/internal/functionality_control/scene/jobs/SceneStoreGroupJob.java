/*
 * Sends a Scene Store to a group and reports outcomes to a group handler. Errors are reported
 * first. After that, the acknowledged flag decides the path. An acknowledged store looks up the
 * replying element by source address in the group, stores its node's scenes on a SUCCESS status,
 * and passes the element and status to the handler. An unacknowledged store reports success at
 * once, with neither an element nor a status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

/*********************************************************************************
 * Job to handle Scene Store on group
 */

public class SceneStoreGroupJob extends SceneControlGroupJobBase<SceneStore, SceneRegisterStatus> {

    @Override
    public void handleResult(SceneClientResponse result, ErrorType errorType) {
        if (errorType != null) {
            // The error call carries only the group, because no reply identifies a member.
            getHandler().error(getGroup(), errorType);
            return;
        }

        if (getFlags().getAcknowledged()) {
            handleResultForAcknowledged(result);
        } else {
            // An unacknowledged group store has no replies to attribute, so both the element and
            // the status are null.
            getHandler().success(null, getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse result) {
        if (result == null) {
            // An acknowledged path that gets no result and no error is reported as an UNKNOWN
            // error.
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            SceneRegisterStatusImpl status = new SceneRegisterStatusImpl(result.getData());
            // The reply's source address selects the group member whose node receives the returned
            // scenes.
            ElementImpl element = getGroup().findElementByAddress(result.getSrc());

            if (status.getStatusCode() == SceneStatusCode.SUCCESS) {
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), status.getScenes());
            }

            // Success is reported for each reply, carrying whatever status code it holds.
            getHandler().success(element, getGroup(), status);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout follows the same error route as other failures.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The flags must be copied, since handleResult branches on their acknowledged setting.
        SceneStoreGroupJob newInstance = new SceneStoreGroupJob();
        newInstance.setGroup(getGroup());
        newInstance.setHandler(getHandler());
        newInstance.setRequest(getRequest());
        newInstance.setFlags(getFlags());
        return newInstance;
    }
}

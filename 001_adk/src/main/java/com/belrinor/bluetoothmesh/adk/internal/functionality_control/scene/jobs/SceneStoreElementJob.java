/*
 * Sends a Scene Store to one element and reports the outcome to an element callback. The job's
 * flags decide what handleResult expects. An acknowledged store waits for a reply, parses its
 * status and, on SUCCESS, writes the returned scene list into the network's record for the
 * element's node. An unacknowledged store reports success with no status and leaves the stored
 * scenes unchanged. Timeouts and other errors go to the callback's error method before the flags
 * are checked.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

/*********************************************************************************
 * Job to store scene on an element
 */

public class SceneStoreElementJob extends SceneControlElementJobBase<SceneStore, SceneRegisterStatus> {

    @Override
    public void handleResult(SceneClientResponse result, ErrorType errorType) {
        if (errorType != null) {
            getCallback().error(getElement(), getGroup(), errorType);
            return;
        }

        // The acknowledged flag must match how the message was sent. If it is unset, any reply
        // passed in is ignored.
        if (getFlags().getAcknowledged()) {
            handleResultForAcknowledged(result);
        } else {
            // No reply is expected here, so success is reported with a null status and the
            // network's scene record is not touched.
            getCallback().success(getElement(), getGroup(), null);
        }
    }

    private void handleResultForAcknowledged(SceneClientResponse result) {
        // An acknowledged store that ends with no error and no result is reported as an UNKNOWN
        // error.
        if (result == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            SceneRegisterStatusImpl status = new SceneRegisterStatusImpl(result.getData());

            // A non-SUCCESS code still reaches the callback as a success call that carries that
            // status, so receivers must check the code.
            if (status.getStatusCode() == SceneStatusCode.SUCCESS) {
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(getElement().getNodeImpl(), status.getScenes());
            }

            getCallback().success(getElement(), getGroup(), status);
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout enters handleResult as an error, so it is reported even for unacknowledged
        // stores.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The flags are copied along with the references, because handleResult reads the
        // acknowledged flag.
        SceneStoreElementJob newInstance = new SceneStoreElementJob();
        newInstance.setElement(getElement());
        newInstance.setGroup(getGroup());
        newInstance.setCallback(getCallback());
        newInstance.setRequest(getRequest());
        newInstance.setFlags(getFlags());
        return newInstance;
    }
}

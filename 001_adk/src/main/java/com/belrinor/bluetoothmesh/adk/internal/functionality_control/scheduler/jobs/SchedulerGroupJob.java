/*
 * Base for scheduler jobs sent to a group. It keeps the group handler and a cancel flag, and on
 * success reports which group element replied, found by matching the response source address.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

public abstract class SchedulerGroupJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends SchedulerJob<REQ, RES> {

    private SchedulerGroupHandler<RES> handler;
    private boolean canceled;

    /**
     * cancel and isCanceled are synchronized, so a cancel from one thread is seen by another.
     * handleResult itself does not read the flag.
     */
    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    @Override
    public void handleResult(SchedulerClientResponse clientResponse, ErrorType error) {
        // Follows the same order as the element job: error first, then unacknowledged success with
        // null element and status, then UNKNOWN for a missing response, then decoding.
        if (error != null) {
            handler.error(getGroup(), error);
        } else if (!getFlags().isAcknowledged()) {
            handler.success(null, getGroup(), null);
        } else if (clientResponse == null) {
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            handler.success(getElement(clientResponse), getGroup(), createStatus(clientResponse.getStatus()));
        }
    }

    public Element getElement(SchedulerClientResponse clientResponse) {
        if (clientResponse == null) {
            return null;
        }
        // Walks every node of the group, which must be set, and returns the first element whose
        // address equals the response source. Nodes with a null element list are skipped. With no
        // match, success still fires with a null element.
        for (Node n : getGroup().getNodes()) {
            if (n.getElements() != null) {
                for (Element e : n.getElements()) {
                    if (clientResponse.getSrc() == e.getAddress()) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    public SchedulerGroupHandler<RES> getHandler() {
        return handler;
    }

    public void setHandler(SchedulerGroupHandler<RES> handler) {
        this.handler = handler;
    }
}

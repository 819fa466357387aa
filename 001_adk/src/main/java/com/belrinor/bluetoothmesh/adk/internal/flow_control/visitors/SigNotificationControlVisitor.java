/*
 * Runs jobs that read or write a model's publication settings, and jobs that add, clear, read,
 * remove or set its subscription settings. Each visit wraps the job in a SigNotificationRequest,
 * calls the matching method on the SigNotificationControlAdapter and waits for its
 * RequestCallback. The callback reports the error to the parent visitor's FlowControl and passes a
 * Runnable that hands the result to the job. Six visits pass request, response and error together
 * to the job's handle. The publication set visit instead chooses between handleSuccess and
 * handleError.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.SigNotificationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;

public class SigNotificationControlVisitor extends FlowControlSubVisitor {

    /**
     * Each visitor creates its own adapter instance. The package-private setter replaces it for
     * visits made after the call.
     */
    private SigNotificationControlAdapter adapter = new SigNotificationControlAdapter();

    public SigNotificationControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    void setAdapter(SigNotificationControlAdapter sigAdapter) {
        adapter = sigAdapter;
    }

    public void visit(final PublicationSettingsGetJob job){
        // Flow control is taken from the parent visitor when the visit starts and is captured by
        // the callback.
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.getPublicationSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                // jobDone receives the error, which may be null, together with the Runnable that
                // carries the job's result handling.
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        // Here `request` is the callback's parameter, which shadows the local one
                        // built above, so the job receives the request object the adapter passes
                        // back.
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }

    public void visit(final PublicationSettingsSetJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.setPublicationSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        // A null error selects handleSuccess with the response. Any other error
                        // goes to handleError, and the response is dropped. Flow control receives
                        // the same error either way.
                        if (error == null)
                            job.handleSuccess(response);
                        else
                            job.handleError(error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsAddJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // The subscription visits differ only in the adapter method. Add, clear, get, remove and
        // set all forward the callback's request, response and error unchanged.
        adapter.addSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsClearJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.clearSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                // Clearing sends the same kind of request built from the job; only the adapter
                // method selects the operation.
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsGetJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.getSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsRemoveJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.removeSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsSetJob job){
        FlowControl fc = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Set uses the generic handle path, not the success/error split used for publication set.
        adapter.setSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
                fc.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(request, response, error);
                    }
                });
            }
        });
    }
}

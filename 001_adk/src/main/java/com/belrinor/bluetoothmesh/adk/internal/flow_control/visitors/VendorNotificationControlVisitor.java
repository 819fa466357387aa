/*
 * Runs vendor-model notification jobs: check whether a registration exists, read publication
 * settings, register settings and unregister them. Unlike the SIG notification visitor, each
 * adapter call here returns or throws before jobDone is called. An ApiException is turned into an
 * ErrorType. The error, null on success, goes to the parent visitor's FlowControl along with a
 * Runnable that passes the request, any response and the error to the job's handle.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.VendorNotificationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorIsRegisteredJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorPublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorRegisterSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorUnregisterSettingsJob;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class VendorNotificationControlVisitor extends FlowControlSubVisitor {

    /**
     * Defaults to the adapter singleton. The package-private setter can replace it for visits made
     * after the call.
     */
    private VendorNotificationControlAdapter adapter = VendorNotificationControlAdapter.getInstance();

    public VendorNotificationControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    void setAdapter(VendorNotificationControlAdapter vendorAdapter) {
        adapter = vendorAdapter;
    }

    public void visit(final VendorIsRegisteredJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        VendorNotificationRequest request = new VendorNotificationRequest(job);
        VendorNotificationResponse response = null;
        ErrorType error = null;
        try {
            // If isRegistered throws, the response stays null and the error wraps the exception.
            response = adapter.isRegistered(request);
        } catch (ApiException e) {
            error = new ErrorType(e);
        }
        // Copied into final locals because response and error are reassigned above, so the
        // anonymous Runnable cannot capture them directly.
        final VendorNotificationResponse finalResponse = response;
        final ErrorType finalError = error;
        fc.jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handle(
                        request,
                        finalResponse,
                        finalError
                );
            }
        });
    }

    public void visit(final VendorPublicationSettingsGetJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        VendorNotificationRequest request = new VendorNotificationRequest(job);
        VendorNotificationResponse response = null;
        ErrorType error = null;
        try {
            // Same pattern as the registration check: a thrown ApiException leaves the response
            // null.
            response = adapter.getPublicationSettings(request);
        } catch (ApiException e) {
            error = new ErrorType(e);
        }
        final VendorNotificationResponse finalResponse = response;
        final ErrorType finalError = error;
        fc.jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handle(
                        request,
                        finalResponse,
                        finalError
                );
            }
        });
    }

    public void visit(final VendorRegisterSettingsJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        VendorNotificationRequest request = new VendorNotificationRequest(job);
        ErrorType error = null;
        try {
            // registerSettings returns nothing used here, so in this visit the job always receives
            // a null response.
            adapter.registerSettings(request);
        } catch (ApiException e) {
            error = new ErrorType(e);
        }
        final ErrorType finalError = error;
        fc.jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handle(
                        request,
                        null,
                        finalError
                );
            }
        });
    }

    public void visit(final VendorUnregisterSettingsJob job) {
        FlowControl fc = getVisitor().getFlowControl();
        VendorNotificationRequest request = new VendorNotificationRequest(job);
        ErrorType error = null;
        try {
            // Unregistering mirrors registering: only the error, null on success, reaches flow
            // control and the job.
            adapter.unregisterSettings(request);
        } catch (ApiException e) {
            error = new ErrorType(e);
        }
        final ErrorType finalError = error;
        fc.jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handle(
                        request,
                        null,
                        finalError
                );
            }
        });
    }

}

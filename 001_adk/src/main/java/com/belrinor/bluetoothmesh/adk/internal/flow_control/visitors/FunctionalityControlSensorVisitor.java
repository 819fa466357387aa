/*
 * Runs sensor client jobs for the flow control, one visit method per job kind, each addressed
 * either to a single element or to a group. Each visit resolves the SIG model for the job's
 * property, wraps job and model in a SensorClientRequest and calls the matching SensorAdapter
 * operation. Element jobs report completion to the flow control only from the adapter callback,
 * handing over handleResult as a Runnable. Group jobs first check for cancellation, then send the
 * request and report themselves done at once, leaving the callback to call handleResult directly.
 * A failed model lookup completes the job with an error built from the ApiException.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlSensorJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlSensorVisitor extends FlowControlSubVisitor {

    /**
     * Package-private constructor that passes no FlowControlVisitor to the superclass, unlike the
     * public one below.
     */
    FunctionalityControlSensorVisitor() {}

    public FunctionalityControlSensorVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Builds a new StackModelFinder on every lookup; being package-private and overridable, it
     * lets a subclass in this package supply another finder.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    /**
     * Returns the shared SensorAdapter instance; package-private and overridable like
     * getStackModelFinder, so the adapter can be swapped without touching the visit methods.
     */
    SensorAdapter getSensorAdapter() {
        return SensorAdapter.getInstance();
    }

    /**
     * Element get: the lookup in getSensorModel must succeed before any request is sent. The job
     * stays open in the flow control until the adapter calls back, and only then are both the
     * response and the error forwarded through jobDoneWithHandleResult.
     */
    public void visitControlElementSensorGetJob(final ControlElementSensorGetJob job) {
        Model model = getSensorModel(job.getModel(), job);
        // A null here after a lookup failure means getSensorModel has already completed the job
        // with the ApiException's error, so returning is all that is left.
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        // The anonymous callback captures the final job so the result can be matched to it later;
        // the request passed back to result is not used.
        getSensorAdapter().get(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Same element flow as the get job, but the adapter's getDescriptor operation is called
     * instead.
     */
    public void visitControlElementSensorGetDescriptionsJob(final ControlElementSensorGetDescriptionsJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getDescriptor(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for the settings list; completion to the flow control waits for the getSettings
     * callback.
     */
    public void visitControlElementSensorGetSettingsJob(final ControlElementSensorGetSettingsJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSettings(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for a single setting read through getSetting; the job's own data, carried in
     * the request, selects which setting is read.
     */
    public void visitControlElementSensorGetSettingJob(final ControlElementSensorGetSettingJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for reading cadence through getCadence; the job is not marked done until the
     * status arrives or the adapter reports an error.
     */
    public void visitControlElementSensorGetCadenceStatusJob(final ControlElementSensorGetCadenceStatusJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for a column read through getColumn, completed from the callback like the other
     * element jobs.
     */
    public void visitControlElementSensorGetColumnStatusJob(final ControlElementSensorGetColumnStatusJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getColumn(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for a series read through getSeries; any error from the adapter is passed
     * unchanged to both flow control and handleResult.
     */
    public void visitControlElementSensorGetSeriesStatusJob(final ControlElementSensorGetSeriesStatusJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSeries(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for a cadence write through setCadence; like the reads, the flow control learns
     * of completion only from the callback.
     */
    public void visitControlElementSensorSetCadenceJob(final ControlElementSensorSetCadenceJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().setCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Element flow for a setting write through setSetting, last of the element jobs; it shares
     * every step with them except the adapter call.
     */
    public void visitControlElementSensorSetSettingJob(final ControlElementSensorSetSettingJob job) {
        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().setSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                jobDoneWithHandleResult(job, response, errorType);
            }
        });
    }

    /**
     * Group get: unlike the element jobs, the flow control is released right after the request is
     * issued, while handleResult runs later from the adapter callback, outside the flow control's
     * Runnable.
     */
    public void visitControlGroupSensorGetJob(final ControlGroupSensorGetJob job) {
        // A group job canceled before it runs is completed with TASK_CANCELED and a null response,
        // and neither the model lookup nor the adapter is touched.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().get(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                // handleResult is called here directly, not through jobDoneWithHandleResult,
                // because the flow control has already been told the job finished.
                job.handleResult(response, errorType);
            }
        });
        // Reported done with a null error and no Runnable, so the flow control goes on to the next
        // job without waiting for group responses. A lookup failure or cancellation returns before
        // this line, so those paths report the job only once.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for descriptors: cancellation check, model lookup from the group's SIG models,
     * getDescriptor request, then an immediate jobDone.
     */
    public void visitControlGroupSensorGetDescriptionsJob(final ControlGroupSensorGetDescriptionsJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getDescriptor(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        // Released before any descriptor status comes in; results reach the job only through the
        // callback above.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for the settings list; the same cancel, lookup, request and release order as the
     * group get job.
     */
    public void visitControlGroupSensorGetSettingsJob(final ControlGroupSensorGetSettingsJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSettings(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a single setting read; a canceled job gets TASK_CANCELED through the flow
     * control, just as in the other group visits.
     */
    public void visitControlGroupSensorGetSettingJob(final ControlGroupSensorGetSettingJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a cadence read; after the immediate jobDone, each callback invocation from
     * the adapter is passed to handleResult.
     */
    public void visitControlGroupSensorGetCadenceStatusJob(final ControlGroupSensorGetCadenceStatusJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a column read with getColumn; the flow control only sees a successful
     * completion with no error here.
     */
    public void visitControlGroupSensorGetColumnStatusJob(final ControlGroupSensorGetColumnStatusJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getColumn(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a series read; adapter errors are seen only by handleResult, never by the
     * flow control.
     */
    public void visitControlGroupSensorGetSeriesStatusJob(final ControlGroupSensorGetSeriesStatusJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().getSeries(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a cadence write; the job is released to the flow control as soon as
     * setCadence returns.
     */
    public void visitControlGroupSensorSetCadenceJob(final ControlGroupSensorSetCadenceJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().setCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group flow for a setting write, the last group visit; like the others it finishes by calling
     * jobDone with null error and null Runnable.
     */
    public void visitControlGroupSensorSetSettingJob(final ControlGroupSensorSetSettingJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getSensorModel(job.getModel(), job);
        if (model == null) return;

        SensorClientRequest request = new SensorClientRequest(job, model);
        getSensorAdapter().setSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType errorType) {
                job.handleResult(response, errorType);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Overload for element jobs, chosen by the parameter's static type: the model is searched
     * among the target element's SIG models. A lookup that throws ApiException completes the job
     * with that error and yields null.
     */
    private Model getSensorModel(GenericProperty genericProperty, ControlElementSensorJobBase job) {
        Model model;
        try {
            model = getStackModelFinder().getSigModel(genericProperty, job.getElementImpl().getSigModelsImpl());
        } catch (ApiException e) {
            ErrorType errorType = new ErrorType(e);
            // Goes through jobDoneWithHandleResult so the flow control records the error and the
            // job still receives a handleResult call with a null response.
            jobDoneWithHandleResult(job, null, errorType);
            return null;
        }
        return model;
    }

    /**
     * Overload for group jobs: the model is searched among the group's SIG models instead of an
     * element's, with the same error handling as the element overload.
     */
    private Model getSensorModel(GenericProperty genericProperty, ControlGroupSensorJobBase job) {
        Model model;
        try {
            model = getStackModelFinder().getSigModel(genericProperty, job.getGroupImpl().getSigModelsImpl());
        } catch (ApiException e) {
            ErrorType errorType = new ErrorType(e);
            // A group job that fails lookup is completed here with the error, and its visit method
            // returns before the later jobDone call.
            jobDoneWithHandleResult(job, null, errorType);
            return null;
        }
        return model;
    }

    /**
     * Shared completion path: the error goes to the flow control as the job's outcome, and
     * handleResult is wrapped in a Runnable so the flow control decides when the result reaches
     * the job. Parameters are final so the Runnable can capture them; response is null for lookup
     * failures and cancellations.
     */
    private void jobDoneWithHandleResult(final ControlSensorJobBase job, final SensorClientResponse response, final ErrorType errorType) {
        getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, errorType);
            }
        });
    }
}

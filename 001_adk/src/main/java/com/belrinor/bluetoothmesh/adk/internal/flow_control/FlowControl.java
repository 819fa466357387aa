/*
 * Runs jobs one at a time: queued jobs wait in a priority queue and each has its visitor call and
 * completion posted to a handler, the main looper by default. The queue, currentJob and retryCount
 * are changed only by tasks on a single-thread scheduled executor. enqueueJob starts work only
 * when no job is current, and a job ends when jobDone names it or its timeout fires, both of which
 * move on through doNextJob. A job reported with error code 385 is swapped for its clone and rerun
 * after errorTimeout milliseconds, up to maxRetryCount times, while jobs with shouldQueue false
 * skip the queue and are posted directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.PriorityQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for handling {@link FlowControlVisitable}
 * queueing, timeout and retrying in case of error.
 * <p>
 * Queued jobs are processed one at a time, ordered by priority and timestamp.
 * Whether a job is queued and whether it times out depends on
 * {@link FlowControlVisitable#shouldQueue()} and {@link FlowControlVisitable#shouldTimeout()}
 */
public class FlowControl {
    private static final String TAG = FlowControl.class.getSimpleName();

    /**
     * Tasks on this executor run one at a time in submission order, so queue and currentJob
     * updates from enqueue, completion, timeout and retry tasks never interleave.
     */
    private final ScheduledExecutorService flowControlThread = Executors.newSingleThreadScheduledExecutor();

    private final PriorityQueue<FlowControlVisitable> jobQueue = new PriorityQueue<>(1, new FlowControlVisitableComparator());

    private final FlowControlVisitor visitor;
    /**
     * In milliseconds, counted from when the current job is dispatched to the handler.
     */
    private final int timeout;
    private final int errorTimeout;
    /**
     * Retries allowed per job, because doNextJob resets retryCount; with 2, a job can run three
     * times in all.
     */
    private final int maxRetryCount;
    private Handler userThread = new Handler(Looper.getMainLooper());

    /**
     * Null means idle, which is the only state in which enqueueJob starts a job itself.
     */
    private FlowControlVisitable currentJob = null;
    private int retryCount = 0;


    public FlowControl(FlowControlVisitor visitor, int timeout, int errorTimeout, int maxRetryCount) {
        Logger.v(TAG, "FlowControl: visitor " + visitor + " timeout " + timeout + " errorTimeout " + errorTimeout + " maxRetryCount " + maxRetryCount);
        // The visitor gets its back-reference before this constructor sets any field.
        visitor.setFlowControl(this);
        this.visitor = visitor;
        this.timeout = timeout;
        this.errorTimeout = errorTimeout;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Replaces the handler on which jobs and completions are run.
     */
    void setUserThread(Handler handler) {
        this.userThread = handler;
    }

    /**
     * Enqueues new job.
     * <p>
     * Based on {@link FlowControlVisitable#shouldQueue()} it can be immediately fired
     */
    public void enqueueJob(final FlowControlVisitable job) {
        if (job.shouldQueue()) {
            flowControlThread.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "enqueueJob: " + job);
                    jobQueue.add(job);

                    FlowControlVisitable currentJob = FlowControl.this.currentJob;
                    if (currentJob == null) {
                        // When a job is already current, the new one waits until jobDone or a
                        // timeout calls doNextJob.
                        doNextJob();
                    }
                }
            });

        } else {
            // Non-queued jobs never become currentJob, so they get no timeout and no retry.
            userThread.post(new Runnable() {
                @Override
                public void run() {
                    job.accept(visitor);
                }
            });
        }
    }

    /**
     * Marks given job as finished.
     * <p>
     * {@link Runnable} completion is optional.
     * For queued jobs the completion is posted only if the given {@link FlowControlVisitable}
     * is still the current job; otherwise nothing happens.
     */
    public void jobDone(final FlowControlVisitable job, final ErrorType error, final Runnable completion) {
        if (job.shouldQueue()) {
            flowControlThread.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "jobDone: " + job + " error " + error);

                    FlowControlVisitable currentJob = FlowControl.this.currentJob;
                    // Identity check, so a late jobDone after a timeout, or for an instance a
                    // retry replaced with its clone, is dropped along with its completion.
                    boolean isCurrentJobStillProceed = job == currentJob;

                    if (!isCurrentJobStillProceed) {
                        return;
                    }

                    // error code 385 causes the job to be retried
                    if (error != null && error.getErrorCode() != null && error.getErrorCode().intValue() == 385) {
                        // When retries are used up this falls through and the job ends with its
                        // completion.
                        if (tryToRetryJob()) {
                            return;
                        }
                    }

                    Logger.d(TAG, "jobDone");
                    if (completion != null) {
                        // Posted before doNextJob posts the next job, so on the handler this
                        // completion runs before the next job's accept.
                        userThread.post(completion);
                    }

                    doNextJob();
                }
            });

        } else {
            if (completion != null) {
                userThread.post(completion);
            }
        }
    }

    private void doNextJob() {
        Logger.d(TAG, "doNextJob");

        if (jobQueue.peek() == null) {
            currentJob = null;
            return;
        }

        currentJob = jobQueue.poll();
        // Resets the count so each new job gets the full maxRetryCount.
        retryCount = 0;
        doCurrentJob();
    }

    private void doCurrentJob() {
        Logger.v(TAG, "doCurrentJob");

        userThread.post(new Runnable() {
            @Override
            public void run() {
                // The timer is armed before accept, so it also covers time spent inside accept.
                if (currentJob.shouldTimeout()) {
                    setupTimeout();
                }
                currentJob.accept(visitor);
            }
        });
    }

    private void doCurrentJobDelayed() {
        flowControlThread.schedule(new Runnable() {
            @Override
            public void run() {
                doCurrentJob();
            }
        }, errorTimeout, TimeUnit.MILLISECONDS);
    }

    private void setupTimeout() {
        // Captured so the timer can tell whether this exact instance is still current when it
        // fires.
        final FlowControlVisitable referenceJob = currentJob;
        flowControlThread.schedule(new Runnable() {
            @Override
            public void run() {
                boolean isCurrentJobStillProceed = referenceJob == currentJob;
                if (!isCurrentJobStillProceed) {
                    return;
                }

                Logger.d(TAG, "setupTimeout: timeout");

                userThread.post(new Runnable() {
                    @Override
                    public void run() {
                        referenceJob.timeout();
                    }
                });

                // Moves on without waiting for the timed-out job to report.
                doNextJob();
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }

    private boolean tryToRetryJob() {
        // With maxRetryCount 2, retryCount 0 and 1 allow a retry and 2 refuses one.
        final boolean shouldRetryJob = retryCount < maxRetryCount;
        if (!shouldRetryJob) {
            return false;
        }
        Logger.d(TAG, "tryToRetryJob: retry");
        // The count and job are changed in a later executor task, which runs after the calling
        // jobDone task returns.
        flowControlThread.submit(new Runnable() {
            @Override
            public void run() {

                ++retryCount;
                // Replacing the instance makes the old job's pending timer and any late jobDone
                // for it no-ops, and doCurrentJob arms a fresh timer for the clone.
                currentJob = currentJob.cloneVisitable();
                doCurrentJobDelayed();
            }
        });
        return true;
    }


}

/*
 * Converts a publish period between its packed integer form and its parts, a step count and a
 * StepResolution, and derives the interval in milliseconds. Either constructor fills all four
 * fields once, computing whichever form it was not given. No method changes them afterward.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import androidx.annotation.Nullable;

import com.belrinor.bluetoothmesh.adk.internal.util.BitsBuilder;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;

@SuppressWarnings("unused")
public class PublishPeriod {

    private int steps;
    private StepResolution stepResolution;
    private int rawValue;
    private int intervalInMilliseconds;

    /**
     * Steps are packed with a width of 6 bits and the resolution with a width of 2; stepResolution
     * must be non-null because both calculateRawValue and calculateInterval read it.
     */
    public PublishPeriod(int steps, StepResolution stepResolution) {
        this.steps = steps;
        this.stepResolution = stepResolution;
        this.rawValue = calculateRawValue();
        this.intervalInMilliseconds = calculateInterval();
    }

    /**
     * Keeps period unchanged as the raw value and splits it into steps and resolution.
     */
    public PublishPeriod(int period) {
        this.steps = cutNumberOfStepsFrom(period);
        this.stepResolution = cutStepResolutionFrom(period);
        this.rawValue = period;
        this.intervalInMilliseconds = calculateInterval();
    }

    public int getSteps() {
        return steps;
    }

    public StepResolution getStepResolution() {
        return stepResolution;
    }

    public int getRawValue() {
        return rawValue;
    }

    public int getIntervalInMilliseconds() {
        return intervalInMilliseconds;
    }

    private int calculateRawValue() {
        return new BitsBuilder()
                .put(stepResolution.getRawValue(), 2)
                .put(steps, 6)
                .build();
    }

    private int cutNumberOfStepsFrom(int period) {
        BitsCutter cutter = new BitsCutter(period);
        return cutter.cut(6);
    }

    /**
     * Skips the 6 step bits before cutting the 2 resolution bits, the same read order
     * cutNumberOfStepsFrom uses; a code matching no resolution yields null.
     */
    private StepResolution cutStepResolutionFrom(int period) {
        BitsCutter cutter = new BitsCutter(period);
        cutter.cut(6);
        int rawStepResolution = cutter.cut(2);
        return StepResolution.fromRawValue(rawStepResolution);
    }

    /**
     * Multiplies steps by the resolution length in milliseconds: 5 steps at STEP_10_S gives 5 *
     * 1000 * 10 = 50000, and 63 steps at STEP_10_MINUTES gives 37800000, still within int range.
     */
    private int calculateInterval() {
        switch (stepResolution) {
            case STEP_100_MS:
                return steps * 100;
            case STEP_1_S:
                return steps * 1000;
            case STEP_10_S:
                return steps * 1000 * 10;
            case STEP_10_MINUTES:
                return steps * 1000 * 60 * 10;
            default:
                return 0;
        }
    }

    /**
     * Raw values 0 to 3 are the codes stored in the two resolution bits.
     */
    public enum StepResolution {

        STEP_100_MS(0),
        STEP_1_S(1),
        STEP_10_S(2),
        STEP_10_MINUTES(3);

        private final int rawValue;

        StepResolution(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getRawValue() {
            return rawValue;
        }

        /**
         * Linear search over the four constants; any raw value outside 0 to 3 returns null.
         */
        @Nullable
        public static StepResolution fromRawValue(int rawValue) {
            for (StepResolution stepResolution : StepResolution.values()) {
                if (stepResolution.rawValue == rawValue) {
                    return stepResolution;
                }
            }
            return null;
        }
    }
}

/*
 * Carries a model's retransmit count and interval behind the Retransmit interface.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.model.Retransmit;

public class RetransmitImpl implements Retransmit {

    /**
     * These are boxed from the int constructor arguments and nothing else assigns them, so the
     * getters never return null despite the Integer type.
     */
    private Integer count;
    private Integer interval;

    public RetransmitImpl(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    @NonNull
    @Override
    public Integer getCount() {
        return count;
    }

    @NonNull
    @Override
    public Integer getInterval() {
        return interval;
    }
}

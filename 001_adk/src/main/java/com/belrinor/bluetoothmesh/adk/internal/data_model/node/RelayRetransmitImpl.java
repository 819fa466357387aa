/*
 * Holds a count and an interval that only the two-argument constructor sets, boxing the given
 * ints; there are no setters, and the no-argument constructor leaves both values null.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.node.RelayRetransmit;

public class RelayRetransmitImpl implements RelayRetransmit {

    private Integer count;
    private Integer interval;

    public RelayRetransmitImpl() {
    }

    public RelayRetransmitImpl(int count, int interval) {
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

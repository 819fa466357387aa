package com.belrinor.bluetoothmesh.adk.data_model.model;

import androidx.annotation.NonNull;

/**
 * Interface to handle publication retransmit state
 */
public interface Retransmit {

    /**
     * Returns publication retransmission count
     * @return retransmission count
     */
    @NonNull
    Integer getCount();

    /**
     * Returns publication retransmission interval in milliseconds
     * @return retransmission interval
     */
    @NonNull
    Integer getInterval();
}

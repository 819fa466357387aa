package com.belrinor.bluetoothmesh.adk.data_model.node;

import androidx.annotation.NonNull;

/**
 * Interface to handle relay retransmit state
 */
public interface RelayRetransmit {

    /**
     * Returns relay retransmission count
     * @return retransmission count
     */
    @NonNull
    Integer getCount();

    /**
     * Returns relay retransmission interval steps
     * @return retransmission interval steps
     */
    @NonNull
    Integer getInterval();
}

package com.belrinor.bluetoothmesh.adk.data_model.node;

import androidx.annotation.NonNull;

/**
 * Interface to handle network transmit state
 */
public interface NetworkTransmit {

    /**
     * Returns network Transmission count
     * @return Transmission count
     */
    @NonNull
    Integer getCount();

    /**
     * Returns network Transmission interval steps
     * @return Transmission interval steps
     */
    @NonNull
    Integer getInterval();
}

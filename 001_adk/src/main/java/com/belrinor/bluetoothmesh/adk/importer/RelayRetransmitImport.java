/*
 * Keeps an imported relay retransmit count and interval and turns them into the data model's
 * RelayRetransmitImpl.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;

public class RelayRetransmitImport {

    private final int count;
    private final int interval;

    RelayRetransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    //builders

    RelayRetransmitImpl performImport() {
        // Each call builds a new object from the stored values.
        return new RelayRetransmitImpl(count, interval);
    }
}

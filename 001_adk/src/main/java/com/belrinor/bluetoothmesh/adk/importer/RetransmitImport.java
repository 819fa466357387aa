/*
 * Keeps an imported retransmit count and interval. performImport builds a new RetransmitImpl from
 * them on every call.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.RetransmitImpl;

public class RetransmitImport {

    private final int count;
    private final int interval;

    RetransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    //builders

    RetransmitImpl performImport() {
        return new RetransmitImpl(count, interval);
    }
}

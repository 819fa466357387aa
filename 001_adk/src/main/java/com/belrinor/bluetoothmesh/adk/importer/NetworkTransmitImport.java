/*
 * Holds an imported network transmit count and interval, and performImport builds a new
 * NetworkTransmitImpl from them on each call.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;

public class NetworkTransmitImport {

    private final int count;
    private final int interval;

    NetworkTransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    //builders

    NetworkTransmitImpl performImport() {
        return new NetworkTransmitImpl(count, interval);
    }
}

package com.belrinor.bluetoothmesh.adk_low;

/**
 * One row of the legacy provisioning database, read from JSON by Gson. data is null when the file
 * has no such field.
 */
public class ProvisionDatabaseDump {
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}

package com.belrinor.bluetoothmesh.adk_low;

import java.util.UUID;

public interface ConnectionCallback {

    /**
     * Used to establish Bluetooth connection with service.
     *
     * @param handle Connection handle / id to identify service
     * @param service 0x1828 - Mesh Proxy service
     *                0x1827 - Mesh Provisioning service
     */
    void mesh_platform_gatt_connect(int handle, CONNECTION_SERVICE service);

    /**
     * Used to send data over established Bluetooth connection
     *
     * @param connection_handle Connection handle / id to identify service.
     * @param data Payload to send.
     */
    boolean mesh_platform_gatt_send(int connection_handle, byte[] data);
    void mesh_platform_gatt_close(int connection_handle);
    int mesh_platform_gatt_mtu(int connection_handle);

    /**
     * Native passes a service number that is used as an index into values(), so PROXY must stay at
     * 0 and PROVISIONING at 1.
     */
    enum CONNECTION_SERVICE {
        /**
         * Each 16-bit Bluetooth ID is widened onto the base UUID, so 0x1828 becomes
         * 00001828-0000-1000-8000-00805f9b34fb. The two characteristics that follow are the
         * service's Data In and Data Out.
         */
        PROXY(UUID.fromString("00001828-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002add-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002ade-0000-1000-8000-00805f9b34fb")),

        PROVISIONING(UUID.fromString("00001827-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002adb-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002adc-0000-1000-8000-00805f9b34fb"));

        private UUID service;
        private UUID dataIn;
        private UUID dataOut;

        CONNECTION_SERVICE(UUID service, UUID dataIn, UUID dataOut) {
            this.service = service;
            this.dataIn = dataIn;
            this.dataOut = dataOut;
        }

        public UUID getService() {
            return service;
        }

        public UUID getDataIn() {
            return dataIn;
        }

        public UUID getDataOut() {
            return dataOut;
        }
    }
}

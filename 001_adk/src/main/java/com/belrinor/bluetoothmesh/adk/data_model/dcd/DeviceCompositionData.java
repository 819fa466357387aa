/*
 * Read-only view of a device's composition data: the cid, pid, vid and crpl numbers plus four
 * supported-feature flags.
 */
package com.belrinor.bluetoothmesh.adk.data_model.dcd;

public interface DeviceCompositionData {

    int getCid();

    int getPid();

    int getVid();

    int getCrpl();

    boolean supportsRelay();

    boolean supportsProxy();

    boolean supportsFriend();

    boolean supportsLowPower();
}

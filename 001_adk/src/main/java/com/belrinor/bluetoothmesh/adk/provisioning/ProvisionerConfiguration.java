/*
 * Collects five boolean provisioning options: enabling proxy, enabling node identity, getting
 * device composition data, keeping the proxy connection and using one GATT connection. Each is a
 * plain getter and setter pair with no checks and no links between options.
 */
package com.belrinor.bluetoothmesh.adk.provisioning;

@SuppressWarnings("unused")
public class ProvisionerConfiguration {
    /**
     * No constructor sets these fields, so each keeps the Java default of false; a fresh
     * configuration has every option off until a setter switches it on.
     */
    private boolean enablingProxy;
    private boolean enablingNodeIdentity;
    private boolean gettingDeviceCompositionData;
    private boolean keepingProxyConnection;
    private boolean usingOneGattConnection;

    public boolean isEnablingProxy() {
        return enablingProxy;
    }

    public void setEnablingProxy(boolean enablingProxy) {
        this.enablingProxy = enablingProxy;
    }

    public boolean isEnablingNodeIdentity() {
        return enablingNodeIdentity;
    }

    public void setEnablingNodeIdentity(boolean enablingNodeIdentity) {
        this.enablingNodeIdentity = enablingNodeIdentity;
    }

    public boolean isGettingDeviceCompositionData() {
        return gettingDeviceCompositionData;
    }

    public void setGettingDeviceCompositionData(boolean gettingDeviceCompositionData) {
        this.gettingDeviceCompositionData = gettingDeviceCompositionData;
    }

    public boolean isUsingOneGattConnection() {
        return usingOneGattConnection;
    }

    public void setUsingOneGattConnection(boolean usingOneGattConnection) {
        this.usingOneGattConnection = usingOneGattConnection;
    }

    public boolean isKeepingProxyConnection() {
        return keepingProxyConnection;
    }

    public void setKeepingProxyConnection(boolean keepingProxyConnection) {
        this.keepingProxyConnection = keepingProxyConnection;
    }
}

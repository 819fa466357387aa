/*
 * Collects a node's composition data for import, both the feature support flags and four
 * identifiers, requires every value to be set, then copies them into a DeviceCompositionDataImpl.
 * The fields are boxed, so a value whose setter was never called stays null and is reported by
 * validation.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;

public class DeviceCompositionDataImport extends Validatable {

    /**
     * Null until setSupportsRelay is called; the same holds for each field below.
     */
    private Boolean supportsRelay;
    private Boolean supportsProxy;
    private Boolean supportsFriend;
    private Boolean supportsLowPower;
    private Integer cid;
    private Integer pid;
    private Integer vid;
    private Integer crpl;

    @Override
    void setValidators() {
        // One NotNullValidator per field, each with its own label, so the error for a missing
        // value names that field.
        validators.add(new NotNullValidator(supportsRelay, "supports Relay"));
        validators.add(new NotNullValidator(supportsProxy, "supports Proxy"));
        validators.add(new NotNullValidator(supportsFriend, "supports Friend"));
        validators.add(new NotNullValidator(supportsLowPower, "supports Low Power"));
        validators.add(new NotNullValidator(cid, "CID"));
        validators.add(new NotNullValidator(pid, "PID"));
        validators.add(new NotNullValidator(vid, "VID"));
        validators.add(new NotNullValidator(crpl, "CRPL"));
    }

    /**
     * Package-private, so code outside the importer package cannot create instances directly.
     */
    DeviceCompositionDataImport() {
    }

    /**
     * The primitive parameter is boxed on assignment, so once a setter has been called its field
     * can no longer be null; no setter here accepts null.
     */
    public void setSupportsRelay(boolean supportsRelay) {
        this.supportsRelay = supportsRelay;
    }

    public void setSupportsProxy(boolean supportsProxy) {
        this.supportsProxy = supportsProxy;
    }

    public void setSupportsFriend(boolean supportsFriend) {
        this.supportsFriend = supportsFriend;
    }

    public void setSupportsLowPower(boolean supportsLowPower) {
        this.supportsLowPower = supportsLowPower;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setCrpl(int crpl) {
        this.crpl = crpl;
    }

    /**
     * Returns null if the matching setter was never called.
     */
    public Boolean getSupportsRelay() {
        return supportsRelay;
    }

    public Boolean getSupportsProxy() {
        return supportsProxy;
    }

    public Boolean getSupportsFriend() {
        return supportsFriend;
    }

    public Boolean getSupportsLowPower() {
        return supportsLowPower;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getPid() {
        return pid;
    }

    public Integer getVid() {
        return vid;
    }

    public Integer getCrpl() {
        return crpl;
    }

    /**
     * Copies all eight values one to one without checking them, so it expects every field to have
     * been set beforehand, which is what the validators above check.
     */
    DeviceCompositionDataImpl performImport() {
        DeviceCompositionDataImpl deviceCompositionData = new DeviceCompositionDataImpl();
        deviceCompositionData.setSupportsRelay(supportsRelay);
        deviceCompositionData.setSupportsProxy(supportsProxy);
        deviceCompositionData.setSupportsFriend(supportsFriend);
        deviceCompositionData.setSupportsLowPower(supportsLowPower);

        deviceCompositionData.setCid(cid);
        deviceCompositionData.setPid(pid);
        deviceCompositionData.setVid(vid);
        deviceCompositionData.setCrpl(crpl);

        return deviceCompositionData;
    }
}

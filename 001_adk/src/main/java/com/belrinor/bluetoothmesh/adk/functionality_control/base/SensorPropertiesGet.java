/*
 * Carries the arguments for a sensor Get request, built only through static factories because both
 * constructors are private. Each factory fills the property id plus the extra fields its status
 * kind needs. Fields a factory leaves alone keep Java defaults, so settingPropertyId reads 0 and
 * the byte arrays read null.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.base;

public class SensorPropertiesGet {

    private int propertyId;
    private int settingPropertyId;
    private byte[] rawValueX;
    private byte[] rawValueX1;
    private byte[] rawValueX2;

    private SensorPropertiesGet() {

    }

    /**
     * Shared by the four one-argument factories, so their results are indistinguishable; the
     * object keeps no record of which factory made it.
     */
    private SensorPropertiesGet(int propertyId) {
        this.propertyId = propertyId;
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorSettingStatus(int propertyId, int settingPropertyId) {
        SensorPropertiesGet ret = new SensorPropertiesGet();
        ret.propertyId = propertyId;
        ret.settingPropertyId = settingPropertyId;
        return ret;
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorSettingsStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorCadenceStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    /**
     * Stores the caller's array reference directly, so later changes to that array show through
     * getRawValueX.
     */
    public static SensorPropertiesGet SensorPropertiesGetForSensorColumnStatus(int propertyId, byte[] rawValueX) {
        SensorPropertiesGet ret = new SensorPropertiesGet();
        ret.propertyId = propertyId;
        ret.rawValueX = rawValueX;
        return ret;
    }

    /**
     * The two arrays are kept independently, and either may be null since no check is made.
     */
    public static SensorPropertiesGet SensorPropertiesGetForSensorSeriesStatus(int propertyId, byte[] rawValueX1, byte[] rawValueX2) {
        SensorPropertiesGet ret = new SensorPropertiesGet();
        ret.propertyId = propertyId;
        ret.rawValueX1 = rawValueX1;
        ret.rawValueX2 = rawValueX2;
        return ret;
    }

    public static SensorPropertiesGet SensorPropertiesGetForDescriptor(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    public byte[] getRawValueX() {
        return rawValueX;
    }

    public byte[] getRawValueX1() {
        return rawValueX1;
    }

    public byte[] getRawValueX2() {
        return rawValueX2;
    }

    public int getPropertyId() {
        return propertyId;
    }

}

/*
 * Gathers, from one sensor control job, the values needed to send a sensor client message and to
 * match its reply: model, destination address, app key index, property IDs, payload bytes, flags
 * and the expected event type. Each constructor overload accepts one job type and calls the
 * initCommon overload that matches the job's base class to fill the shared fields. It then adds
 * its own payload or setting property ID and fixes the event type. Group overloads also set the
 * group flag, handler and source addresses, which element requests leave null or false. The class
 * exposes getters only, so the fields do not change after construction.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

import java.util.Set;

public class SensorClientRequest {
    private Model model;
    /**
     * For element jobs this is the job's destination address; for group jobs it is the group's own
     * address.
     */
    private int serverAddress;
    private int appKeyIndex;
    /**
     * Get jobs take this from their SensorPropertiesGet, while set jobs carry it directly.
     */
    private int propertyId;

    /**
     * Stays null for plain, descriptor, settings and cadence-status get requests, which carry no
     * payload.
     */
    private byte[] data; // raw X, joined raw X1 and X2, or data to set

    /**
     * Only the set-job initCommon overloads assign this, so it is null for every get request.
     */
    private SensorMessageFlags flags;

    /**
     * Only the get-setting and set-setting overloads assign this; every other request keeps the
     * int default of 0.
     */
    private int settingPropertyId;

    /**
     * These three fields are written only by the group initCommon overloads, so element requests
     * hold null, null and false.
     */
    private ControlGroupHandlerPrivate handlerPrivate;
    private Set<Integer> sourceAddresses;
    private boolean isGroupRequest;

    /**
     * The status event the reply is expected to arrive as; every constructor assigns it as its
     * last step.
     */
    private SensorCallback.SENSOR_EVENT_TYPE sensorEventType;

    /**
     * An element get of the current sensor value pairs with the plain STATUS event.
     */
    public SensorClientRequest(ControlElementSensorGetJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS;
    }

    public SensorClientRequest(ControlElementSensorGetDescriptionsJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS;
    }

    public SensorClientRequest(ControlElementSensorGetSettingsJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS;
    }

    public SensorClientRequest(ControlElementSensorGetCadenceStatusJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;
    }

    /**
     * The setting property ID is read from the same SensorPropertiesGet that initCommon uses, and
     * initCommon never writes settingPropertyId, so the order of these steps does not change the
     * result.
     */
    public SensorClientRequest(ControlElementSensorGetSettingJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        settingPropertyId = properties.getSettingPropertyId();
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;
    }

    /**
     * A column get sends only the single raw X value as its payload.
     */
    public SensorClientRequest(ControlElementSensorGetColumnStatusJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        data = properties.getRawValueX();
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS;
    }

    /**
     * A series get needs two bounds, so the raw X1 and X2 values are passed to
     * Utils.joinByteArrays in that order to form one payload array.
     */
    public SensorClientRequest(ControlElementSensorGetSeriesStatusJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        data = Utils.joinByteArrays(properties.getRawValueX1(), properties.getRawValueX2());
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS;
    }

    /**
     * Setting the cadence expects the same CADENCE_STATUS event as a cadence get; the flags come
     * from the set-job initCommon.
     */
    public SensorClientRequest(ControlElementSensorSetCadenceJob job, Model model) {
        initCommon(job, model);
        data = job.getData();
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;
    }

    /**
     * A setting write carries both the setting property ID and the value bytes, and it is answered
     * with SETTING_STATUS like a setting get.
     */
    public SensorClientRequest(ControlElementSensorSetSettingJob job, Model model) {
        initCommon(job, model);
        settingPropertyId = job.getSettingPropertyId();
        data = job.getData();
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;
    }

    /**
     * The group overloads mirror the element ones; only the initCommon overload chosen differs,
     * which switches addressing to the group.
     */
    public SensorClientRequest(ControlGroupSensorGetJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorGetSettingsJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS;
    }

    /**
     * As in the element version, settingPropertyId is not touched by initCommon, so reading it
     * first is harmless.
     */
    public SensorClientRequest(ControlGroupSensorGetSettingJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        settingPropertyId = properties.getSettingPropertyId();
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorGetDescriptionsJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorGetCadenceStatusJob job, Model model) {
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorGetColumnStatusJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        data = properties.getRawValueX();
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS;
    }

    /**
     * Same X1-then-X2 join as the element series get.
     */
    public SensorClientRequest(ControlGroupSensorGetSeriesStatusJob job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        data = Utils.joinByteArrays(properties.getRawValueX1(), properties.getRawValueX2());
        initCommon(job, model);
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorSetCadenceJob job, Model model) {
        initCommon(job, model);
        data = job.getData();
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;
    }

    public SensorClientRequest(ControlGroupSensorSetSettingJob job, Model model) {
        initCommon(job, model);
        settingPropertyId = job.getSettingPropertyId();
        data = job.getData();
        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;
    }


    /**
     * Fills the shared fields for element get jobs, taking the property ID from the job's
     * SensorPropertiesGet and the server address from the job's destination; flags and the group
     * fields are left unset.
     */
    private void initCommon(ControlElementSensorGetJobBase job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        propertyId = properties.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
        this.model = model;
    }

    /**
     * Fills the shared fields for element set jobs, taking the property ID directly from the job
     * and also copying its message flags.
     */
    private void initCommon(ControlElementSensorSetJobBase job, Model model) {
        propertyId = job.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
        this.model = model;
        this.flags = job.getFlags();
    }

    /**
     * Fills the shared fields for group get jobs: the group's address becomes the server address,
     * isGroupRequest is set, and the group handler and the group's source addresses are kept for
     * later use.
     */
    private void initCommon(ControlGroupSensorGetJobBase job, Model model) {
        SensorPropertiesGet properties = job.getSensorPropertiesGet();
        propertyId = properties.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroupImpl().getAddress();
        this.model = model;
        isGroupRequest = true;
        handlerPrivate = job.getHandler();
        sourceAddresses = job.getGroupImpl().getSourceAddresses();
    }

    /**
     * Does the same as the group get variant, but takes the property ID from the job itself and
     * also copies the flags.
     */
    private void initCommon(ControlGroupSensorSetJobBase job, Model model) {
        propertyId = job.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroupImpl().getAddress();
        this.model = model;
        this.flags = job.getFlags();
        isGroupRequest = true;
        handlerPrivate = job.getHandler();
        sourceAddresses = job.getGroupImpl().getSourceAddresses();
    }

    public Model getModel() {
        return model;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getPropertyId() {
        return propertyId;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller show through; it is
     * null when the request type has no payload.
     */
    public byte[] getData() {
        return data;
    }

    public SensorMessageFlags getFlags() {
        return flags;
    }

    /**
     * Returns 0 for every request other than the get-setting and set-setting requests.
     */
    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    /**
     * Both this getter and getSourceAddresses return null unless isGroupRequest is true.
     */
    public ControlGroupHandlerPrivate getHandlerPrivate() {
        return handlerPrivate;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public SensorCallback.SENSOR_EVENT_TYPE getSensorEventType() {
        return sensorEventType;
    }
}

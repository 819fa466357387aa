/*
 * Creates model objects for an element. Vendor models get a fixed name, SIG models are looked up
 * by numeric ID to pick a display name and publish/subscribe support flags, and sensor servers get
 * their own subclass that can hold sensors. The builder keeps no state, so one instance can serve
 * any number of calls.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public class ModelBuilder {

    /**
     * The identifier is passed through untouched and every vendor model gets the same generic
     * name, so callers must use the identifier, not the name, to tell vendor models apart.
     */
    public VendorModelImpl buildVendorModel(int identifier, ElementImpl element) {
        return new VendorModelImpl(identifier, "Vendor model", element);
    }

    /**
     * Returns a SigModelImpl whose third and fourth constructor arguments are supportPublish and
     * supportSubscribe, chosen per known model below.
     */
    public SigModelImpl buildSigModel(int identifier, ElementImpl element) {
        ModelIdentifier modelIdentifier = null;
        // Linear scan over every ModelIdentifier constant. The first constant whose getId equals
        // identifier wins, so if two constants shared an ID, the one declared earlier would decide
        // the name and flags.
        for (ModelIdentifier modelId : ModelIdentifier.values()) {
            if (modelId.getId() == identifier) {
                modelIdentifier = modelId;
                break;
            }
        }
        // An ID with no matching constant still yields a model, with a placeholder name and
        // neither publish nor subscribe support, so unknown models are kept rather than dropped.
        if (modelIdentifier == null) {
            return new SigModelImpl(identifier, "Model is not know", false, false, element);
        } else {
            // The switch only picks a name and two flags; each branch passes identifier and
            // element through unchanged.
            switch (modelIdentifier) {
                // Configuration and Health server and client models are built with both flags
                // false, so they report no publish or subscribe support.
                case ConfigurationServer:
                    return new SigModelImpl(identifier, "Configuration Server", false, false, element);
                case ConfigurationClient:
                    return new SigModelImpl(identifier, "Configuration Client", false, false, element);
                case HealthServer:
                    return new SigModelImpl(identifier, "Health Server", false, false, element);
                case HealthClient:
                    return new SigModelImpl(identifier, "Health Client", false, false, element);
                // Generic server and client models here support both publishing and subscribing.
                // For example, an ID matching GenericOnOffServer yields the name Generic OnOff
                // Server with true, true.
                case GenericOnOffServer:
                    return new SigModelImpl(identifier, "Generic OnOff Server", true, true, element);
                case GenericOnOffClient:
                    return new SigModelImpl(identifier, "Generic OnOff Client", true, true, element);
                case GenericLevelServer:
                    return new SigModelImpl(identifier, "Generic Level Server", true, true, element);
                case GenericLevelClient:
                    return new SigModelImpl(identifier, "Generic Level Client", true, true, element);
                case GenericDefaultTransitionTimeServer:
                    return new SigModelImpl(identifier, "Generic Default Transition Time Server", true, true, element);
                case GenericDefaultTransitionTimeClient:
                    return new SigModelImpl(identifier, "Generic Default Transition Time Client", true, true, element);
                case GenericPowerOnOffServer:
                    return new SigModelImpl(identifier, "Generic Power OnOff Server", true, true, element);
                // Setup servers mostly report subscribe support only (false, true). The exceptions
                // in this switch are Time Setup Server, with both flags false, and Sensor Setup
                // Server and Light LC Setup Server, with both true.
                case GenericPowerOnOffSetupServer:
                    return new SigModelImpl(identifier, "Generic Power OnOff Setup Server", false, true, element);
                case GenericPowerOnOffClient:
                    return new SigModelImpl(identifier, "Generic Power OnOff Client", true, true, element);
                case GenericPowerLevelServer:
                    return new SigModelImpl(identifier, "Generic Power Level Server", true, true, element);
                case GenericPowerLevelSetupServer:
                    return new SigModelImpl(identifier, "Generic Power Level Setup Server", false, true, element);
                case GenericPowerLevelClient:
                    return new SigModelImpl(identifier, "Generic Power Level Client", true, true, element);
                case GenericBatteryServer:
                    return new SigModelImpl(identifier, "Generic Battery Server", true, true, element);
                case GenericBatteryClient:
                    return new SigModelImpl(identifier, "Generic Battery Client", true, true, element);
                case GenericLocationServer:
                    return new SigModelImpl(identifier, "Generic Location Server", true, true, element);
                case GenericLocationSetupServer:
                    return new SigModelImpl(identifier, "Generic Location Setup Server", false, true, element);
                case GenericLocationClient:
                    return new SigModelImpl(identifier, "Generic Location Client", true, true, element);
                case GenericAdminPropertyServer:
                    return new SigModelImpl(identifier, "Generic Admin Property Server", true, true, element);
                case GenericManufacturerPropertyServer:
                    return new SigModelImpl(identifier, "Generic Manufacturer Property Server", true, true, element);
                case GenericUserPropertyServer:
                    return new SigModelImpl(identifier, "Generic User Property Server", true, true, element);
                case GenericClientPropertyServer:
                    return new SigModelImpl(identifier, "Generic Client Property Server", true, true, element);
                case GenericPropertyClient:
                    return new SigModelImpl(identifier, "Generic Property Client", true, true, element);
                // Sensor Server is built here as a plain SigModelImpl, not a SensorServerModel, so
                // it cannot hold sensors; buildSigSensorServerWithIdentifier gives the subclass
                // that does.
                case SensorServer:
                    return new SigModelImpl(identifier, "Sensor Server", true, true, element);
                case SensorSetupServer:
                    return new SigModelImpl(identifier, "Sensor Setup Server", true, true, element);
                case SensorClient:
                    return new SigModelImpl(identifier, "Sensor Client", true, true, element);
                case TimeServer:
                    return new SigModelImpl(identifier, "Time Server", true, true, element);
                case TimeSetupServer:
                    return new SigModelImpl(identifier, "Time Setup Server", false, false, element);
                case TimeClient:
                    return new SigModelImpl(identifier, "Time Client", true, true, element);
                case SceneServer:
                    return new SigModelImpl(identifier, "Scene Server", true, true, element);
                case SceneSetupServer:
                    return new SigModelImpl(identifier, "Scene Setup Server", false, true, element);
                case SceneClient:
                    return new SigModelImpl(identifier, "Scene Client", true, true, element);
                case SchedulerServer:
                    return new SigModelImpl(identifier, "Scheduler Server", true, true, element);
                case SchedulerSetupServer:
                    return new SigModelImpl(identifier, "Scheduler Setup Server", false, true, element);
                case SchedulerClient:
                    return new SigModelImpl(identifier, "Scheduler Client", true, true, element);
                case LightLightnessServer:
                    return new SigModelImpl(identifier, "Light Lightness Server", true, true, element);
                case LightLightnessSetupServer:
                    return new SigModelImpl(identifier, "Light Lightness Setup Server", false, true, element);
                case LightLightnessClient:
                    return new SigModelImpl(identifier, "Light Lightness Client", true, true, element);
                case LightCTLServer:
                    return new SigModelImpl(identifier, "Light CTL Server", true, true, element);
                case LightCTLSetupServer:
                    return new SigModelImpl(identifier, "Light CTL Setup Server", false, true, element);
                case LightCTLClient:
                    return new SigModelImpl(identifier, "Light CTL Client", true, true, element);
                case LightCTLTemperatureServer:
                    return new SigModelImpl(identifier, "Light CTL Temperature Server", true, true, element);
                case LightHSLServer:
                    return new SigModelImpl(identifier, "Light HSL Server", true, true, element);
                case LightHSLSetupServer:
                    return new SigModelImpl(identifier, "Light HSL Setup Server", false, true, element);
                case LightHSLClient:
                    return new SigModelImpl(identifier, "Light HSL Client", true, true, element);
                case LightHSLHueServer:
                    return new SigModelImpl(identifier, "Light HSL Hue Server", true, true, element);
                case LightHSLSaturationServer:
                    return new SigModelImpl(identifier, "Light HSL Saturation Server", true, true, element);
                case LightxyLServer:
                    return new SigModelImpl(identifier, "Light xyL Server", true, true, element);
                case LightxyLSetupServer:
                    return new SigModelImpl(identifier, "Light xyL Setup Server", false, true, element);
                case LightxyLClient:
                    return new SigModelImpl(identifier, "Light xyL Client", true, true, element);
                case LightLCServer:
                    return new SigModelImpl(identifier, "Light LC Server", true, true, element);
                case LightLCSetupServer:
                    return new SigModelImpl(identifier, "Light LC Setup Server", true, true, element);
                case LightLCClient:
                    return new SigModelImpl(identifier, "Light LC Client", true, true, element);
                // Reached only for ModelIdentifier constants without a case above; these are
                // treated the same as an unknown ID.
                default:
                    return new SigModelImpl(identifier, "Model is not know", false, false, element);
            }
        }
    }

    /**
     * Always returns a SensorServerModel named Sensor Server with both flags true, whatever
     * identifier is given. The identifier is only stored, not checked against the known Sensor
     * Server ID.
     */
    public SensorServerModel buildSigSensorServerWithIdentifier(int identifier, ElementImpl element) {
        return new SensorServerModel(identifier, "Sensor Server", true, true, element);
    }
}

/*
 * Maps a numeric SIG model id to the client model that pairs with the server model carrying that
 * id. getModelClientIdentifier first finds the ModelIdentifier constant whose getId() matches,
 * then hands it to serverClientMap, which holds the fixed server-to-client table. Ids that match
 * no constant yield null. Constants with no entry in the table, such as the client models
 * themselves, also yield null. The class keeps no state.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;

public class SigModelServerToClient {

    /**
     * Several servers share one client: LightCTLServer and LightCTLTemperatureServer both give
     * LightCTLClient, and the three LightHSL servers all give LightHSLClient.
     * GenericClientPropertyServer maps to GenericPropertyClient.
     */
    private static ModelIdentifier serverClientMap(ModelIdentifier serverModelIdentifier) {
        switch (serverModelIdentifier) {
            case ConfigurationServer:
                return ModelIdentifier.ConfigurationClient;
            case HealthServer:
                return ModelIdentifier.HealthClient;
            case GenericOnOffServer:
                return ModelIdentifier.GenericOnOffClient;
            case GenericLevelServer:
                return ModelIdentifier.GenericLevelClient;
            case GenericDefaultTransitionTimeServer:
                return ModelIdentifier.GenericDefaultTransitionTimeClient;
            case GenericPowerOnOffServer:
                return ModelIdentifier.GenericPowerOnOffClient;
            case GenericPowerLevelServer:
                return ModelIdentifier.GenericPowerLevelClient;
            case GenericBatteryServer:
                return ModelIdentifier.GenericBatteryClient;
            case GenericLocationServer:
                return ModelIdentifier.GenericLocationClient;
            case GenericClientPropertyServer:
                return ModelIdentifier.GenericPropertyClient;
            case SensorServer:
                return ModelIdentifier.SensorClient;
            case TimeServer:
                return ModelIdentifier.TimeClient;
            case SceneServer:
                return ModelIdentifier.SceneClient;
            case SchedulerServer:
                return ModelIdentifier.SchedulerClient;
            case LightLightnessServer:
                return ModelIdentifier.LightLightnessClient;
            case LightCTLServer:
                return ModelIdentifier.LightCTLClient;
            case LightCTLTemperatureServer:
                return ModelIdentifier.LightCTLClient;
            case LightHSLServer:
                return ModelIdentifier.LightHSLClient;
            case LightHSLHueServer:
                return ModelIdentifier.LightHSLClient;
            case LightHSLSaturationServer:
                return ModelIdentifier.LightHSLClient;
            case LightxyLServer:
                return ModelIdentifier.LightxyLClient;
            case LightLCServer:
                return ModelIdentifier.LightLCClient;
        }

        // Reached for every constant without a case, so callers must handle null.
        return null;
    }

    /**
     * Scans all ModelIdentifier values in order and takes the first whose id equals the argument.
     * For example, passing HealthServer's id returns HealthClient, while an id matching no
     * constant returns null without consulting the table.
     */
    public static ModelIdentifier getModelClientIdentifier(int identifier) {
        ModelIdentifier modelIdentifier = null;
        for(ModelIdentifier model : ModelIdentifier.values()) {
            if(model.getId()==identifier) {
                modelIdentifier = model;
                break;
            }
        }
        if(modelIdentifier!=null) {
            return serverClientMap(modelIdentifier);
        }

        return null;
    }
}

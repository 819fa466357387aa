/*
 * Top-level mesh network with its identity, name, version, timestamp, subnets, provisioners and
 * scenes. Subnets come from two createSubnet overloads, one taking only a name and one also taking
 * a NetKey. IV index reading and update requests go through deprecated methods, and update results
 * arrive at an IvIndexUpdateEventHandler as a new index and an IvIndexUpdateState.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneCreateException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;
import java.util.UUID;

public interface Network {

    enum IvIndexUpdateState {
        // Normal operation.
        NORMAL,

        // IV Update procedure is pending/in progress.
        IN_PROGRESS;

        /**
         * Maps the IV update flag to a state: 0 gives NORMAL, 1 gives IN_PROGRESS, and any other
         * value, for example 2, gives null, so callers must check the result.
         */
        public static IvIndexUpdateState getState(int flag) {
            switch (flag) {
                case 0:
                    return NORMAL;
                case 1:
                    return IN_PROGRESS;
                default:
                    return null;
            }
        }
    }

    UUID getUuid();

    String getName();

    void setName(String name) throws NetworkChangeNameException;

    Set<Subnet> getSubnets();

    Set<Provisioner> getProvisioners();

    /**
     * A caller can query this before either createSubnet overload; both declare
     * SubnetCreationException for failure.
     */
    boolean canCreateSubnet();

    Subnet createSubnet(String name) throws SubnetCreationException;

    Subnet createSubnet(String name, NetKey netKey) throws SubnetCreationException;

    Subnet getPrimarySubnet();

    @Deprecated
    int getCurrentIvIndex();

    @Deprecated
    void requestIvIndexUpdate(IvIndexUpdateEventHandler ivIndexUpdateEventHandler);

    /**
     * Declares DatabaseException, so callers must handle a storage failure.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;

    Set<Scene> getScenes();

    /**
     * Takes a name and a scene number; failure surfaces as SceneCreateException.
     */
    Scene createScene(String name, int sceneNumber) throws SceneCreateException;

    String getVersion();

    /**
     * Boxed Long, so it can be null.
     */
    Long getTimestamp();
}

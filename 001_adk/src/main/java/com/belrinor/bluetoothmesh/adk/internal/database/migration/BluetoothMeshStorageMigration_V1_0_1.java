/*
 * Upgrades mesh storage from 1.0.0 to 1.0.1 by rewriting stored transmit settings as millisecond
 * intervals. Node network and relay transmit settings get count plus one as the number of
 * transmissions and an interval of (interval + 1) * 10 ms. The publish retransmit of each SIG and
 * vendor model keeps its count and gets (interval + 1) * 50 ms. The arithmetic is not idempotent,
 * so it must run only on data still at 1.0.0.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.data_model.model.Retransmit;
import com.belrinor.bluetoothmesh.adk.data_model.node.NetworkTransmit;
import com.belrinor.bluetoothmesh.adk.data_model.node.RelayRetransmit;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.RetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;

class BluetoothMeshStorageMigration_V1_0_1 extends BluetoothMeshStorageMigration {
    BluetoothMeshStorageMigration_V1_0_1(BluetoothMeshStorage bluetoothMeshStorage) {
        super(bluetoothMeshStorage);
    }

    @Override
    public String getPreviousVersion() {
        return "1.0.0";
    }

    @Override
    public String getNewVersion() {
        return "1.0.1";
    }

    @Override
    public void makeFixes() {
        // The three steps touch separate settings, so their order does not change the result.
        migrateNetworkTransmit();
        migrateRelayRetransmit();
        migrateRetransmit();
    }

    private void migrateNetworkTransmit() {
        for (NodeImpl node : databaseStructure.getNodesSet()) {
            NodeSettingsImpl nodeSettings = node.getNodeSettings();
            NetworkTransmit networkTransmit = nodeSettings.getNetworkTransmit();

            if (networkTransmit != null) {
                // Example: a stored interval of 1 and count of 2 become 20 ms and 3 transmissions.
                int intervalMs = (networkTransmit.getInterval() + 1) * 10;
                int numberOfTransmissions = networkTransmit.getCount() + 1;
                nodeSettings.setNetworkTransmit(new NetworkTransmitImpl(numberOfTransmissions, intervalMs));
            }
        }
    }

    private void migrateRelayRetransmit() {
        for (NodeImpl node : databaseStructure.getNodesSet()) {
            NodeSettingsImpl nodeSettings = node.getNodeSettings();
            RelayRetransmit relayRetransmit = nodeSettings.getRelayRetransmit();

            if (relayRetransmit != null) {
                int intervalMs = (relayRetransmit.getInterval() + 1) * 10;
                int numberOfTransmissions = relayRetransmit.getCount() + 1;
                nodeSettings.setRelayRetransmit(new RelayRetransmitImpl(numberOfTransmissions, intervalMs));
            }
        }
    }

    private void migrateRetransmit() {
        for (ModelImpl sigModel : databaseStructure.getSigModelsSet()) {
            migrateRetransmitForModel(sigModel);
        }
        for (ModelImpl vendorModel : databaseStructure.getVendorModelsSet()) {
            migrateRetransmitForModel(vendorModel);
        }
    }

    private void migrateRetransmitForModel(ModelImpl model) {
        ModelSettingsImpl modelSettings = model.getModelSettings();
        PublishImpl publish = modelSettings.getPublish();
        // Models with no publish setting, or with a publish setting but no retransmit, are left
        // untouched.
        Retransmit retransmit = publish != null? publish.getRetransmit() : null;

        if (retransmit != null) {
            // Unlike the node settings, the count is carried over unchanged; an interval of 3
            // becomes (3 + 1) * 50 = 200 ms.
            int count = retransmit.getCount();
            int intervalMs = (retransmit.getInterval() + 1) * 50;
            publish.setRetransmit(new RetransmitImpl(count, intervalMs));
        }
    }
}

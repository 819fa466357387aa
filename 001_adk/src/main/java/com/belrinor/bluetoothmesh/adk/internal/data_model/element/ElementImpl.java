/*
 * Represents one element of a node. Its unicast address is the node's primary element address plus
 * the element's index, and getIndex reverses that sum. When model data is given, a composition
 * record is decoded into a set of SIG models and a set of vendor models, each built with this
 * element as owner. A Sensor Server model found among the SIG models becomes the element's sensor
 * server. Otherwise the empty one created by the no-arg constructor remains. setName and
 * updateSensorsInSensorServer persist through the mesh database, while
 * setNameWithoutSavingDatabase only changes the field.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.element;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.element.ElementChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelBuilder;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorServerModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ElementImpl implements Element {

    /**
     * Each instance gets a random UUID, and Gson accepts either "databaseUuid" or "uuid_database"
     * as the key when reading it.
     */
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    private final UUID databaseUuid = UUID.randomUUID();
    private int address;
    private Integer location;
    @Exclude
    private NodeImpl node;
    @Exclude
    private final Set<SigModelImpl> sigModels = new HashSet<>();
    @Exclude
    private final Set<VendorModelImpl> vendorModels = new HashSet<>();
    private SensorServerModel sensorServerModel;
    private String name;

    @Exclude
    BluetoothMeshImpl bluetoothMesh;


    /**
     * Every other constructor chains here, so each element is bound to the mesh singleton and
     * starts with a non-null sensor server.
     */
    ElementImpl() {
        this.bluetoothMesh = BluetoothMeshImpl.getInstance();
        sensorServerModel = new SensorServerModel();
    }

    /**
     * The address is derived from the node's primary address, e.g. primary 0x0010 with index 2
     * gives 0x0012.
     */
    public ElementImpl(int index, int location, NodeImpl node) {
        this();
        this.address = node.getPrimaryElementAddress() + index;
        this.location = location;
        this.node = node;
    }

    public ElementImpl(int index, int location, NodeImpl node, final byte[] modelData) {
        this(index, location, node);
        parseModelData(modelData);
    }

    /**
     * Only bytes from offset 2 are read: byte 2 counts SIG models and byte 3 counts vendor models.
     * From offset 4 come two-byte SIG ids, then four-byte vendor ids. With 2 SIG models and 1
     * vendor model, the SIG ids sit at 4 and 6 and the vendor id sits at 8, so the record ends at
     * 12.
     */
    private void parseModelData(final byte[] data) {
        ModelBuilder modelBuilder = new ModelBuilder();
        int numS = Utils.convertUint8ToInt(data, 2);
        int numV = Utils.convertUint8ToInt(data, 3);

        int index = 4;
        for (int i = 0; i < numS; i++) {
            int modelId = Utils.convertUint16ToInt(data, index);

            // A linear search over the known identifiers; an id that matches none leaves null and
            // falls through to a generic SIG model.
            ModelIdentifier modelIdentifier = null;
            for (ModelIdentifier model : ModelIdentifier.values()) {
                if (model.getId() == modelId) {
                    modelIdentifier = model;
                    break;
                }
            }

            SigModelImpl sigModel;
            // If several Sensor Server ids appear, each one is added to the set, but only the last
            // one remains the element's sensor server.
            if (modelIdentifier == ModelIdentifier.SensorServer) {
                sensorServerModel = modelBuilder.buildSigSensorServerWithIdentifier(modelId, this);
                sigModel = sensorServerModel;
            } else {
                sigModel = modelBuilder.buildSigModel(modelId, this);
            }
            index += 2;

            sigModels.add(sigModel);
        }

        for (int i = 0; i < numV; i++) {
            // Vendor ids start where the SIG loop stopped, so the SIG count must be right for
            // vendor ids to be read from the correct offset.
            int modelId = Utils.convertUint32ToInt(data, index);
            index += 4;

            VendorModelImpl model = modelBuilder.buildVendorModel(modelId, this);
            vendorModels.add(model);
        }
    }

    @Override
    public int getAddress() {
        return address;
    }

    @Override
    public Node getNode() {
        return node;
    }

    public void setNode(NodeImpl node) {
        this.node = node;
    }

    public NodeImpl getNodeImpl() {
        return node;
    }

    /**
     * This is a read-only view over the live set; getSigModelsImpl hands out the mutable set
     * itself.
     */
    @Override
    public Set<SigModel> getSigModels() {
        return Collections.unmodifiableSet(sigModels);
    }

    public Set<SigModelImpl> getSigModelsImpl() {
        return sigModels;
    }

    @Override
    public Set<VendorModel> getVendorModels() {
        return Collections.unmodifiableSet(vendorModels);
    }

    @Override
    public Set<Sensor> sensorsFromSensorServerModel() {
        return sensorServerModel.getSensors();
    }

    /**
     * The sensors are updated in memory before the save, so a DatabaseException leaves the update
     * applied.
     */
    public void updateSensorsInSensorServer(Set<SensorImpl> sensors) throws DatabaseException {
        sensorServerModel.updateSensors(sensors);
        bluetoothMesh.saveDatabase();
    }

    public Set<VendorModelImpl> getVendorModelsImpl() {
        return vendorModels;
    }

    public UUID getDatabaseUuid(){
        return this.databaseUuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) throws ElementChangeNameException {
        // The name is assigned before the save, so a failed save keeps the new name in memory and
        // wraps the DatabaseException.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new ElementChangeNameException(e);
        }
    }

    public void setNameWithoutSavingDatabase(String name) {
        this.name = name;
    }

    /**
     * Needs the node to be set, because the index is recomputed from the node's current primary
     * element address.
     */
    @Override
    public int getIndex() {
        return address - getNode().getPrimaryElementAddress();
    }

    @Override
    public Integer getLocation() {
        return location;
    }
}

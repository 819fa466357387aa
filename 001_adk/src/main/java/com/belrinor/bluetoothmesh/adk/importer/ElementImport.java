/*
 * Describes one element of a node for import, with its index, location, optional name and the
 * models created through it. It builds an ElementImpl attached to a given node and sorts each
 * model into the SIG or vendor list.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ElementImport {

    private String name;
    private int index;
    private int location;
    private Set<ModelImport> models = new HashSet<>();

    ElementImport(int index, int location) {
        this.index = index;
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModelImport createModel(int identifier) {
        ModelImport modelImport = new ModelImport(identifier);
        models.add(modelImport);
        return modelImport;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getLocation() {
        return location;
    }

    /**
     * A read-only view of the live set; models are added only through createModel.
     */
    public Set<ModelImport> getModels() {
        return Collections.unmodifiableSet(models);
    }

    ElementImpl performImport(NodeImpl nodeImpl) {
        ElementImpl element = new ElementImpl(index, location, nodeImpl);
        for (ModelImport modelImport : models) {
            // Identifiers up to 0xFFFF count as SIG models and anything larger as vendor models,
            // so 0x1000 goes to the SIG list and 0x00010001 to the vendor list.
            if (modelImport.getIdentifier() <= 0xFFFF) {
                element.getSigModelsImpl().add(modelImport.importSigModel(element));
            } else {
                element.getVendorModelsImpl().add(modelImport.importVendorModel(element));
            }
        }

        // The name is set without saving, because Importer.performImport saves the database once,
        // after the whole network has been added.
        element.setNameWithoutSavingDatabase(name);
        return element;
    }

}

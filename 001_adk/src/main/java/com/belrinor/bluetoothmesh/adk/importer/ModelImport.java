/*
 * Builds a SIG or vendor model for a given element from an imported model description, attaches
 * the model's settings and links the model to its bound groups in both directions. Groups and
 * settings are filled in first, through addGroup and setSettings or by editing getSettings(). Then
 * one of the two build methods is called. Each build makes a new model and appends it to every
 * bound group's list for that model kind.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelBuilder;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ModelImport extends Validatable {

    private int identifier;
    private ModelSettingsImport settings = new ModelSettingsImport();
    private Set<GroupImport> boundGroups = new HashSet<>();


    @Override
    void setValidators() {
        // The set itself is handed to the validator, so groups added after this call still count
        // when it checks for emptiness.
        validators.add(new NotEmptyValidator(boundGroups, "Model groups"));

        validators.add(new Validator(settings));
    }

    ModelImport(int identifier) {
        this.identifier = identifier;
    }

    //getters


    public Integer getIdentifier() {
        return identifier;
    }

    public ModelSettingsImport getSettings() {
        return settings;
    }

    public Set<GroupImport> getBoundGroups() {
        return Collections.unmodifiableSet(boundGroups);
    }

    //adders

    public void addGroup(GroupImport group) {
        boundGroups.add(group);
    }

    //builders

    SigModelImpl importSigModel(ElementImpl element) {
        final SigModelImpl sigModel = new ModelBuilder().buildSigModel(identifier, element);
        importModel(sigModel);

        //add model to group
        for (GroupImport groupImport : boundGroups)
            groupImport.getImpl().getSigModelsImpl().add(sigModel);

        return sigModel;
    }

    VendorModelImpl importVendorModel(ElementImpl element) {
        final VendorModelImpl vendorModel = new ModelBuilder().buildVendorModel(identifier, element);
        importModel(vendorModel);

        //add model to group
        for (GroupImport groupImport : boundGroups)
            groupImport.getImpl().getVendorModelsImpl().add(vendorModel);

        return vendorModel;
    }

    /**
     * Both build methods share this step. Each call gets a new ModelSettingsImpl from
     * performImport, so two models built from one import don't share a settings instance.
     */
    private void importModel(ModelImpl model) {
        model.setModelSettings(settings.performImport());

        //add group to model
        for (GroupImport groupImport : boundGroups)
            model.getGroupsImpl().add(groupImport.getImpl());
    }

    //setters

    void setSettings(ModelSettingsImport settings) {
        this.settings = settings;
    }

}

package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.Set;

/**
 * Locates local models in the stack by SIG model id or vendor identifiers.
 */
public class StackModelFinder {

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Method of getting the specific model provided by profile property
     * If this throws exception Model object doesn't exist
     *
     * @param property
     * @param profileModels
     * @return Model for given property
     */
    public Model getSigModel(GenericProperty property, Set<SigModelImpl> profileModels) throws ApiException {
        // Passes when any profile model id equals any id the property supports. An empty
        // profileModels set always ends in the exception.
        boolean modelExist = false;

        outer:
        for (SigModelImpl profileModel : profileModels) {
            for (ModelIdentifier identifier : property.getSupportedModelIdentifiers()) {
                if (profileModel.getId() == identifier.getId()) {
                    modelExist = true;
                    // The first match is enough, so both loops stop here.
                    break outer;
                }
            }
        }
        if (modelExist) {
            // The lookup uses the property's own model identifier, which need not be the id that
            // matched above.
            return getModel(property.getModelIdentifier().getId());
        } else {
            throw new ApiException("Can not find model");
        }
    }

    /**
     * Method of getting the specific model provided by generic property
     * If this throws exception Model object doesn't exist
     *
     * @param property
     * @return Model for given property
     */
    public Model getSigModel(GenericProperty property) throws ApiException {
        return getModel(property.getModelIdentifier().getId());
    }

    /**
     * Method for getting the LC model
     * If this throws exception Model object doesn't exist
     *
     * @return LC Model
     */
    public Model getLCModel() throws ApiException {
        return getModel(ModelIdentifier.LightLCClient.getId());
    }

    /**
     * Returns Scene Model.
     * <p>
     * If this throws exception Model object doesn't exist
     *
     * @return scene model
     */
    public Model getSceneModel() throws ApiException {
        return getModel(ModelIdentifier.SceneClient.getId());
    }

    /**
     * Returns Time Model.
     * <p>
     * If this throws exception Model object doesn't exist
     *
     * @return time model
     */
    public Model getTimeModel() throws ApiException {
        // Element 0, looked up directly on the calling thread, not through the runner.
        return getStack().mesh_stack_bt_sig_model(Constants.PROVISIONER_MAIN_ELEMENT_INDEX, ModelIdentifier.TimeClient.getId());
    }

    /**
     * Returns vendor model with given index of element and companyIdentifier and assignedModelIdentifier
     *
     * @param model
     * @return vendor model
     */
    public Model getVendorModel(LocalVendorModel model) throws ApiException {
        // The element index comes from the LocalVendorModel, unlike the overload below, which
        // always uses element 0.
        return getStack().mesh_stack_vendor_model(model.getIndexOfElement(), model.getCompanyIdentifier(), model.getAssignedModelIdentifier());
    }

    /**
     * Returns vendor model with given companyIdentifier and assignedModelIdentifier
     *
     * @param vendorModel
     * @return vendor model
     */
    public Model getVendorModel(VendorModel vendorModel) throws ApiException {
        return getStack().mesh_stack_vendor_model(Constants.PROVISIONER_MAIN_ELEMENT_INDEX, vendorModel.vendorCompanyIdentifier(), vendorModel.vendorAssignedModelIdentifier());
    }

    /**
     * All SIG lookups here target element 0; an ApiException from the stack means no such model
     * there.
     */
    private Model getModel(final int modelId) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Model>() {
            @Override
            public Model call() throws ApiException {
                return getStack().mesh_stack_bt_sig_model(Constants.PROVISIONER_MAIN_ELEMENT_INDEX, modelId);
            }
        });
    }
}

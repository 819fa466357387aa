/*
 * Adds or removes a binding between a local vendor model and an application key in the low-level
 * mesh stack. Both operations run on the main thread through MainThreadRunner, look up the stack's
 * model for the vendor model there, and pass the key by its key index. Any ApiException raised by
 * the stack is declared on both public methods. The three package-private getters build a new
 * finder and runner on every call and read the stack from the mesh singleton, and a subclass can
 * override each of them.
 */
package com.belrinor.bluetoothmesh.adk.internal.cryptography_binder;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class LocalModelBindingAdapter {

    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * The model lookup happens inside the runnable, so the lookup and the binding both run on the
     * main thread.
     */
    public void bind(final LocalVendorModel localVendorModel, final AppKey appKey) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = getStackModelFinder().getVendorModel(localVendorModel);
                getStack().mesh_stack_model_binding_add(model, appKey.getKeyIndex());
            }
        });
    }

    /**
     * This mirrors bind step for step, with the stack's delete call in place of its add call.
     */
    public void unbind(final LocalVendorModel localVendorModel, final AppKey appKey) throws ApiException {
        getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                Model model = getStackModelFinder().getVendorModel(localVendorModel);
                getStack().mesh_stack_model_binding_del(model, appKey.getKeyIndex());
            }
        });
    }
}

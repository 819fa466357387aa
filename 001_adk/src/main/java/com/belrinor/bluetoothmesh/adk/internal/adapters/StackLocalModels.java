/*
 * Binds or unbinds a group's application key on every model the local stack exposes. It walks the
 * stack's model iterator and calls the binding add or delete for each model. Both operations are
 * posted to a Handler, either the main looper by default or whatever setUserThread installed. They
 * therefore return before any binding work happens and report nothing back.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackLocalModels {

    private static String TAG = StackLocalModels.class.getSimpleName();

    /**
     * Not final: setUserThread replaces it, and later posts go to the new handler.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Method for sets user thread
     */
    void setUserThread(final Handler userThread) {
        uiThreadHandler = userThread;
    }

    /**
     * Method for binding to group
     */
    public void bindToGroup(final GroupImpl group) {

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The group's app key is read when the runnable runs, not when it is posted, so a
                // key change in between is picked up.
                AppKey appKey = group.getAppKey();
                Model model = getStack().mesh_stack_iterate_models(null);

                // The iterator is started with null and advanced by passing the previous model; a
                // null result ends the walk.
                while (model != null) {
                    try {
                        getStack().mesh_stack_model_binding_add(model, appKey.getKeyIndex());
                    } catch (ApiException e) {
                        // A failed binding for one model is only logged, and the loop moves on to
                        // the next model.
                        Logger.e(TAG, "bindToGroup error:" + e.toString());
                    }

                    model = getStack().mesh_stack_iterate_models(model);
                }
            }
        });

    }

    /**
     * Method for unbinding from group
     */
    public void unbindFromGroup(final GroupImpl group) {

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppKey appKey = group.getAppKey();
                Model model = getStack().mesh_stack_iterate_models(null);

                while (model != null) {
                    try {
                        getStack().mesh_stack_model_binding_del(model, appKey.getKeyIndex());
                    } catch (ApiException e) {
                        // As in binding, a failed delete for one model is logged and the remaining
                        // models are still processed.
                        Logger.e(TAG, "unbindFromGroup error:" + e.toString());
                    }

                    model = getStack().mesh_stack_iterate_models(model);
                }
            }
        });
    }
}

/*
 * Passes the provisioner's OOB requirements to the low-level provisioner on a handler thread,
 * which is the main looper unless setUserThread replaced it. The outcome is reported through a
 * success or error callback. One instance is created when the class loads and is returned by
 * getInstance.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

public class ProvisioningOOBAdapter {

    private static ProvisioningOOBAdapter provisioningOOBAdapter = new ProvisioningOOBAdapter();

    private Handler uiThreadHandler;

    ProvisioningOOBAdapter(){

        uiThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Affects only calls made after it; work already posted stays on the previous handler.
     */
    void setUserThread(Handler uiThreadHandler){
        this.uiThreadHandler = uiThreadHandler;
    }

    public Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    public static ProvisioningOOBAdapter getInstance(){
        return provisioningOOBAdapter;
    }
    
    public interface SetOOBRequirementsCallback  {
        void success();
        void error(ErrorType error);
    }

    /**
     * The six ints go unchanged to the low-level call with no checks here. success runs only if
     * that call does not throw; otherwise error wraps the ApiException. Both run on the handler
     * thread.
     */
    public void setOOBRequirements(final int publicKey,
                                             final int authMethods,
                                             final int outputActions,
                                             final int inputActions,
                                             final int minSize,
                                             final int maxSize,
                                             final SetOOBRequirementsCallback callback){

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_set_oob_requirements(publicKey, authMethods, outputActions, inputActions, minSize, maxSize);

                    callback.success();
                } catch (ApiException exception) {
                    callback.error(new ErrorType(exception));
                }
            }
        });

    }
}

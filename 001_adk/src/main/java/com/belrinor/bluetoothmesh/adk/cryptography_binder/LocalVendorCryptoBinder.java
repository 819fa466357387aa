/*
 * Binds or unbinds one application key on local vendor models. Each call first has the binding
 * adapter act, then updates the model's own list of bound keys, so an ApiException from the
 * adapter leaves that list unchanged. The public constructor fixes the key; same-package code can
 * use the empty constructor and setters instead.
 */
package com.belrinor.bluetoothmesh.adk.cryptography_binder;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.cryptography_binder.LocalModelBindingAdapter;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class LocalVendorCryptoBinder {

    private AppKey appKey;
    /**
     * Starts as a fresh adapter; setLocalModelBindingAdapter can replace it.
     */
    private LocalModelBindingAdapter localModelBindingAdapter = new LocalModelBindingAdapter();

    LocalVendorCryptoBinder() {
    }

    void setAppKey(AppKey appKey) {
        this.appKey = appKey;
    }

    void setLocalModelBindingAdapter(LocalModelBindingAdapter localModelBindingAdapter) {
        this.localModelBindingAdapter = localModelBindingAdapter;
    }

    public LocalVendorCryptoBinder(AppKey appKey) {
        this.appKey = appKey;
    }

    public void bindAppKey(LocalVendorModel localModel) throws ApiException {
        localModelBindingAdapter.bind(localModel, appKey);
        localModel.addBindedAppKey(appKey);
    }

    public void unbindAppKey(LocalVendorModel localModel) throws ApiException {
        localModelBindingAdapter.unbind(localModel, appKey);
        localModel.removeUnbindedAppKey(appKey);
    }
}

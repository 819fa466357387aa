/*
 * Processes the result of a SIG publication-settings read and stores it locally. The flow-control
 * visitor dispatches the job through accept, and handle later receives the response or an error.
 * handle reports the result to exactly one callback, preferring the generic one. After that it
 * saves the reported publish parameters into the model and writes the mesh database. A timeout
 * takes the same handle path, with an error and no response.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.PublicationSettingsMapper;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsGenericCallback;

public class PublicationSettingsGetJob extends JobBase {

    private static final String TAG = PublicationSettingsGetJob.class.getSimpleName();

    private ModelImpl model;
    private PublicationSettingsCallback callback;
    private PublicationSettingsGenericCallback genericCallback;
    /**
     * Converts the response into the settings object passed to the success callbacks. The
     * package-private setter lets it be swapped.
     */
    private PublicationSettingsMapper responseMapper = new PublicationSettingsMapper();

    public ModelImpl getModel() {
        return model;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public PublicationSettingsCallback getCallback() {
        return callback;
    }

    public void setCallback(PublicationSettingsCallback callback) {
        this.callback = callback;
    }

    public PublicationSettingsGenericCallback getGenericCallback() {
        return genericCallback;
    }

    public void setGenericCallback(PublicationSettingsGenericCallback genericCallback) {
        this.genericCallback = genericCallback;
    }

    void setResponseMapper(PublicationSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
    }

    /**
     * The request argument is not read. When error is null, response is passed to the mapper for
     * the success callback.
     */
    public void handle(SigNotificationRequest request, SigNotificationResponse response, ErrorType error) {
        // genericCallback takes priority: when both callbacks are set, callback is never invoked.
        if (genericCallback != null) {
            if (error != null) {
                genericCallback.error(model, error);
            } else {
                genericCallback.success(model, responseMapper.map(response));
            }
        } else if (callback != null) {
            if (error != null) {
                // The typed callback casts the model to SigModel, so it is only valid for SIG
                // models. Otherwise the cast throws ClassCastException.
                callback.error((SigModel)model, error);
            } else {
                callback.success((SigModel)model, responseMapper.map(response));
            }
        }
        // Runs after the callbacks, whatever the error. With a null response, such as after a
        // timeout, it changes nothing.
        updatePublish(response);
    }

    void updatePublish(SigNotificationResponse response) {
        if (response != null) {
            // Replaces the model's stored publish with one built from the response parameters.
            PublishImpl publish = new PublishImpl(response.getParameters());
            getModel().getModelSettings().setPublish(publish);

            try {
                BluetoothMeshImpl.getInstance().saveDatabase();
            } catch (DatabaseException e) {
                Logger.e(TAG,"handle error: " + e.toString());
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout reports TIMEOUT through the normal path. Because the response is null, stored
        // state is left as it was.
        handle(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public PublicationSettingsGetJob cloneVisitable() {
        // The clone shares the model and the callbacks but gets a new default mapper, so a mapper
        // set through setResponseMapper is not copied.
        PublicationSettingsGetJob clone = new PublicationSettingsGetJob();
        clone.setModel(model);
        clone.setCallback(callback);
        clone.setGenericCallback(genericCallback);
        return clone;
    }

    @Override
    public boolean shouldTimeout() {
        // Always false, so the job reports that it should not time out.
        return false;
    }
}

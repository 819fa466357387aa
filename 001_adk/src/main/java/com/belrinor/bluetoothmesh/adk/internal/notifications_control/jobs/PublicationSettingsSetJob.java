/*
 * Carries a request to write SIG publication settings and applies the outcome to the local model.
 * The visitor dispatches the job through accept. Unlike the get job, success and error come in
 * through separate entry points, handleSuccess and handleError, and timeout goes through
 * handleError. On success, the model's stored publish is updated and the database is saved before
 * any callback fires. Writing settings equal to a default PublicationSettings clears the stored
 * publish entirely.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.PublicationSettingsMapper;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsGenericCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

public class PublicationSettingsSetJob extends JobBase {

    private static final String TAG = PublicationSettingsSetJob.class.getSimpleName();

    private ModelImpl model;
    private PublicationSettings publicationSettings;
    private PublicationSettingsCallback callback;
    private PublicationSettingsGenericCallback genericCallback;
    /**
     * Maps the response to the settings given to the success callbacks. It can be replaced through
     * the package-private setter.
     */
    private PublicationSettingsMapper responseMapper = new PublicationSettingsMapper();

    public ModelImpl getModel() {
        return model;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public PublicationSettings getPublicationSettings() {
        return publicationSettings;
    }

    public void setPublicationSettings(PublicationSettings publicationSettings) {
        this.publicationSettings = publicationSettings;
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
     * The local state is updated first, so callbacks that read the model already see the new
     * publish and the saved database.
     */
    public void handleSuccess(SigNotificationResponse response) {
        updatePublish(response);
        if (genericCallback != null) {
            genericCallback.success(model, responseMapper.map(response));
        } else if (callback != null) {
            callback.success((SigModel)model, responseMapper.map(response));
        }
    }

    /**
     * Only reports the error. The model's publish and the database are left unchanged.
     */
    public void handleError(@NonNull ErrorType error) {
        if (genericCallback != null) {
            genericCallback.error(model, error);
        } else if (callback != null) {
            callback.error((SigModel)model, error);
        }
    }

    /**
     * publicationSettings must be non-null here, or its equals call throws NullPointerException.
     */
    void updatePublish(SigNotificationResponse response) {
        if (response != null) {
            PublishImpl publish = new PublishImpl(response.getParameters());
            getModel().getModelSettings().setPublish(publish);
        }

        // This check runs after the response is applied, so it wins. If the requested settings
        // equal a fresh PublicationSettings (by its equals), the publish is set to null even
        // though a response was stored above.
        if (publicationSettings.equals(new PublicationSettings())) {
            getModel().getModelSettings().setPublish(null);
        }

        // The database is saved even when the response is null. A failure is logged and is not
        // passed to the callbacks.
        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            Logger.e(TAG,"handle error: " + e.toString());
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        // A timeout reports TIMEOUT through handleError only, so the stored publish is not
        // touched.
        handleError(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public PublicationSettingsSetJob cloneVisitable() {
        // The model, settings and callbacks are shared with the clone, but the response mapper
        // reverts to the default one.
        PublicationSettingsSetJob clone = new PublicationSettingsSetJob();
        clone.setModel(model);
        clone.setPublicationSettings(publicationSettings);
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

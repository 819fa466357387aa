package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorIsRegisteredJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorPublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorRegisterSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.VendorUnregisterSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.VendorRegistrationSettings;

/**
 * <p>
 * This class is responsible for communication with specified model.
 * It can be created for a SIG model or for a vendor model.
 * </p>
 */
public class SubscriptionControl {

    private static final String TAG = SubscriptionControl.class.getSimpleName();
    /**
     * Both constructors store the model here. isSIGModel decides which of getModel and
     * getVendorModel returns it.
     */
    private ModelImpl model;
    private FlowControl flowControl;


    /**
     * Creates SubscriptionControl for a SIG model.
     *
     * @param model One of sig model available for configuration. {@link SigModel}
     */
    public SubscriptionControl(SigModel model) {
        Logger.v(TAG, "SubscriptionControl: with sig model " + model);
        // Any SigModel that is not a ModelImpl throws ClassCastException.
        this.model = (ModelImpl) model;

        // The flow control comes from the first subnet of the model's node. A node with no subnets
        // throws NoSuchElementException. All jobs from this object go to that one queue.
        flowControl = this.model.getMeshElementImpl().getNodeImpl().getSubnetsImpl().iterator().next().getNetworkImpl().getFlowControl();
    }

    /**
     * Creates SubscriptionControl for a vendor model.
     * @param model One of vendor model available for configuration. {@link VendorModel}
     */
    public SubscriptionControl(VendorModel model) {
        Logger.v(TAG, "SubscriptionControl: with vendor model " + model);
        // Any VendorModel that is not a ModelImpl throws ClassCastException.
        this.model = (ModelImpl) model;

        // Same lookup as the SIG constructor, so both model kinds share the first subnet's queue.
        flowControl = this.model.getMeshElementImpl().getNodeImpl().getSubnetsImpl().iterator().next().getNetworkImpl().getFlowControl();
    }

    /**
     * Returns sig model with which SubscriptionControl is interacting.
     * @return sig model or null in case of vendor model
     */
    public SigModel getModel() {
        // Returns null for a vendor model, so callers holding a vendor-backed control must use
        // getVendorModel.
        if(model.isSIGModel())
            return (SigModel)model;
        else
            return null;
    }

    /**
     * Returns vendor model with which SubscriptionControl is interacting.
     * @return vendor model or null in case of sig model
     */
    public VendorModel getVendorModel() {
        // Returns null for a SIG model; this mirrors getModel.
        if(!model.isSIGModel())
            return (VendorModel)model;
        else
            return null;
    }

    /**
     * Get current publication settings.
     * @param callback {@link PublicationSettingsCallback}
     * @deprecated use {@link #publicationSettings(PublicationSettingsGenericCallback)} instead
     */
    @Deprecated
    public void publicationSettings(PublicationSettingsCallback callback) {
        Logger.d(TAG, "publicationSettings: enqueue get publication settings job");
        PublicationSettingsGetJob job = new PublicationSettingsGetJob();
        job.setModel(model);
        // The deprecated overloads use setCallback and the generic ones use setGenericCallback.
        // Each job built here gets only one of the two.
        job.setCallback(callback);
        // The job is only queued. The method returns void, so results arrive only through the
        // callback.
        flowControl.enqueueJob(job);
    }

    /**
     * Get current publication settings.
     * @param callback {@link PublicationSettingsGenericCallback}
     */
    public void publicationSettings(PublicationSettingsGenericCallback callback) {
        Logger.d(TAG, "publicationSettings: enqueue get publication settings job");
        PublicationSettingsGetJob job = new PublicationSettingsGetJob();
        job.setModel(model);
        // The generic callback takes Model, so this overload also reports for vendor models.
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function which allows to set publication data.
     * </p>
     * {@link #clearPublicationSettings(PublicationSettingsCallback)}
     * @param publicationSettings {@link PublicationSettings}
     * @param callback {@link PublicationSettingsCallback}
     * @deprecated use {@link #setPublicationSettings(PublicationSettings, PublicationSettingsGenericCallback)} instead
     */
    @Deprecated
    public void setPublicationSettings(PublicationSettings publicationSettings, PublicationSettingsCallback callback) {
        Logger.d(TAG, "setPublicationSettings: enqueue set publication settings job");
        PublicationSettingsSetJob job = new PublicationSettingsSetJob();
        job.setModel(model);
        // The settings object is passed to the job as given.
        job.setPublicationSettings(publicationSettings);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function which allows to set publication data.
     * </p>
     * {@link #clearPublicationSettings(PublicationSettingsGenericCallback)}
     * @param publicationSettings {@link PublicationSettings}
     * @param callback {@link PublicationSettingsGenericCallback}
     */
    public void setPublicationSettings(PublicationSettings publicationSettings, PublicationSettingsGenericCallback callback) {
        Logger.d(TAG, "setPublicationSettings: enqueue set publication settings job");
        PublicationSettingsSetJob job = new PublicationSettingsSetJob();
        job.setModel(model);
        job.setPublicationSettings(publicationSettings);
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function which allows to clear publication settings on the model.
     * Equivalent of set empty {@link PublicationSettings}
     * </p>
     * @param callback {@link PublicationSettingsCallback}
     * @deprecated use {@link #clearPublicationSettings(PublicationSettingsGenericCallback)} instead
     */
    @Deprecated
    public void clearPublicationSettings(PublicationSettingsCallback callback) {
        Logger.d(TAG, "clearPublicationSettings: enqueue clear publication settings job");
        PublicationSettingsSetJob job = new PublicationSettingsSetJob();
        job.setModel(model);
        // Clearing is a set job carrying a new default PublicationSettings. It shares the set
        // job's path and callback type, not a separate clear job.
        job.setPublicationSettings(new PublicationSettings());
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function which allows to clear publication settings on the model.
     * Equivalent of set empty {@link PublicationSettings}
     * </p>
     * @param callback {@link PublicationSettingsGenericCallback}
     */
    public void clearPublicationSettings(PublicationSettingsGenericCallback callback) {
        Logger.d(TAG, "clearPublicationSettings: enqueue clear publication settings job");
        PublicationSettingsSetJob job = new PublicationSettingsSetJob();
        job.setModel(model);
        // Same as the deprecated clear, but it reports through the generic callback.
        job.setPublicationSettings(new PublicationSettings());
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }



    /**
     * <p>
     * Function is responsible for getting subscription information for specified model.
     * </p>
     * @param callback {@link SubscriptionSettingsSetCallback}
     * @deprecated Use {@link #subscriptionSettings(SubscriptionSettingsSetGenericCallback)} instead
     */
    @Deprecated
    public void subscriptionSettings(SubscriptionSettingsSetCallback callback) {
        Logger.d(TAG, "subscriptionSettings: enqueue get subscription settings job");
        // A get reports a Set of SubscriptionSettings through the Set callback. The set, add and
        // remove methods report a single SubscriptionSettings.
        SubscriptionSettingsGetJob job = new SubscriptionSettingsGetJob();
        job.setModel(model);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for getting subscription information for specified model.
     * </p>
     * @param callback {@link SubscriptionSettingsSetGenericCallback}
     */
    public void subscriptionSettings(SubscriptionSettingsSetGenericCallback callback) {
        Logger.d(TAG, "subscriptionSettings: enqueue get subscription settings job");
        SubscriptionSettingsGetJob job = new SubscriptionSettingsGetJob();
        job.setModel(model);
        // The generic Set callback takes Model, so vendor models can report here too.
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for setting subscription information for  specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsCallback}
     * @deprecated Use {@link #setSubscriptionSettings(SubscriptionSettings, SubscriptionSettingsGenericCallback)} instead
     */
    @Deprecated
    public void setSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsCallback callback) {
        Logger.d(TAG, "setSubscriptionSettings: enqueue set subscription settings job");

        // The set job uses SubscriptionSettingsCallback, not the Set callback used by get and
        // clear.
        SubscriptionSettingsSetJob job = new SubscriptionSettingsSetJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for setting subscription information for  specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsGenericCallback}
     */
    public void setSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsGenericCallback callback) {
        Logger.d(TAG, "setSubscriptionSettings: enqueue set subscription settings job");

        SubscriptionSettingsSetJob job = new SubscriptionSettingsSetJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for clearing all subscription information for specified model.
     * </p>
     * @param callback {@link SubscriptionSettingsSetCallback}
     * @deprecated Use {@link #clearSubscriptionSettings(SubscriptionSettingsSetGenericCallback)} instead
     */
    @Deprecated
    public void clearSubscriptionSettings(SubscriptionSettingsSetCallback callback) {
        Logger.d(TAG, "clearSubscriptionSettings: enqueue clear subscription settings job");
        // Unlike clearing publication, clearing subscriptions has its own job, and it reports
        // through the Set callback.
        SubscriptionSettingsClearJob job = new SubscriptionSettingsClearJob();
        job.setModel(model);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for clearing all subscription information for specified model.
     * </p>
     * @param callback {@link SubscriptionSettingsSetGenericCallback}
     */
    public void clearSubscriptionSettings(SubscriptionSettingsSetGenericCallback callback) {
        Logger.d(TAG, "clearSubscriptionSettings: enqueue clear subscription settings job");
        // Generic form of the clear; it reports the resulting Set through a Model-typed callback.
        SubscriptionSettingsClearJob job = new SubscriptionSettingsClearJob();
        job.setModel(model);
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for adding subscription for specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsCallback}
     * @deprecated Use {@link #addSubscriptionSettings(SubscriptionSettings, SubscriptionSettingsGenericCallback)} instead
     */
    @Deprecated
    public void addSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsCallback callback) {
        Logger.d(TAG, "addSubscriptionSettings: enqueue add subscription settings job");
        // The add job takes the same settings type as set and remove. Only the job class differs.
        SubscriptionSettingsAddJob job = new SubscriptionSettingsAddJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for adding subscription for specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsGenericCallback}
     */
    public void addSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsGenericCallback callback) {
        Logger.d(TAG, "addSubscriptionSettings: enqueue add subscription settings job");
        SubscriptionSettingsAddJob job = new SubscriptionSettingsAddJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for removing subscription for specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsCallback}
     * @deprecated Use {@link #removeSubscriptionSettings(SubscriptionSettings, SubscriptionSettingsGenericCallback)} instead
     */
    @Deprecated
    public void removeSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsCallback callback) {
        Logger.d(TAG, "removeSubscriptionSettings: enqueue remove subscription settings job");
        // The remove job reports a single SubscriptionSettings, like add and set.
        SubscriptionSettingsRemoveJob job = new SubscriptionSettingsRemoveJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for removing subscription for specified model.
     * </p>
     * @param subscriptionSettings {@link SubscriptionSettings}
     * @param callback {@link SubscriptionSettingsGenericCallback}
     */
    public void removeSubscriptionSettings(SubscriptionSettings subscriptionSettings, SubscriptionSettingsGenericCallback callback) {
        Logger.d(TAG, "removeSubscriptionSettings: enqueue remove subscription settings job");
        SubscriptionSettingsRemoveJob job = new SubscriptionSettingsRemoveJob();
        job.setModel(model);
        job.setSettings(subscriptionSettings);
        job.setGenericCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for registering settings for specified vendor model.
     * </p>
     * @param settings {@link VendorRegistrationSettings}
     * @param callback {@link VendorRegistrationCallback}
     */
    public void registerSettings(VendorRegistrationSettings settings, VendorRegistrationCallback callback) {
        Logger.d(TAG, "registerSettings: enqueue vendor register settings job");
        VendorRegisterSettingsJob job = new VendorRegisterSettingsJob();
        job.setModel((VendorModelImpl) model);
        job.setSettings(settings);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for unregistering settings of specified vendor model.
     * </p>
     * @param callback {@link VendorRegistrationCallback}
     */
    public void unregisterSettings(VendorRegistrationCallback callback) {
        Logger.d(TAG, "unregisterSettings: enqueue vendor unregister settings job");
        VendorUnregisterSettingsJob job = new VendorUnregisterSettingsJob();
        job.setModel((VendorModelImpl) model);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * <p>
     * Function is responsible for checking if settings are registered for specified vendor model.
     * </p>
     * @param callback {@link VendorIsRegisteredCallback}
     */
    public void isRegistered(VendorIsRegisteredCallback callback) {
        Logger.d(TAG, "isRegistered: enqueue vendor is registered job");
        VendorIsRegisteredJob job = new VendorIsRegisteredJob();
        job.setModel((VendorModelImpl) model);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }

    /**
     * Get current publication settings of specified vendor model.
     * @param callback {@link VendorPublicationSettingsCallback}
     */
    public void publicationSettings(VendorPublicationSettingsCallback callback) {
        Logger.d(TAG, "publicationSettings: enqueue get vendor publication settings job");
        VendorPublicationSettingsGetJob job = new VendorPublicationSettingsGetJob();
        job.setModel((VendorModelImpl) model);
        job.setCallback(callback);
        flowControl.enqueueJob(job);
    }
}

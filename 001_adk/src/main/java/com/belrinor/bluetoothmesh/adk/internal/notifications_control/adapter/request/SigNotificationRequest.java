/*
 * Turns a SIG configuration job's model and settings into the plain index, address and ID values
 * that a configuration message needs. Each constructor first runs initCommon to fill the key
 * indices, the node's destination address, the element address and the vendor/model IDs. Then,
 * depending on the job, it fills either the publish parameters or the subscription address.
 * Nothing changes after construction, and the getters only return the stored values. The address
 * for the local-address case is read from the mesh stack singleton while the constructor runs.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsBuilder;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class SigNotificationRequest {

    /**
     * Stored as the vendorId of SIG models, so their requests carry this fixed value instead of a
     * real company ID.
     */
    private static final int MESH_SPEC_VENDOR_ID = 0xFFFF;
    /**
     * Address used when the target is a virtual label or an unhandled kind, so the plain address
     * field holds 0.
     */
    private static final int EMPTY_ADDRESS = 0;

    /**
     * Device key index
     */
    private int devKeyIndex;
    /**
     * Network key index
     */
    private int netKeyIndex;
    /**
     * Message destination
     */
    private int destination;

    /**
     * Element address
     */
    private int elementAddress;

    /**
     * Vendor ID
     */
    private int vendorId;
    /**
     * Model ID
     */
    private int modelId;
    /**
     * Subscription address
     */
    private int address;
    /**
     * Virtual label
     */
    private byte[] virtualAddress;
    /**
     * Publish parameters to be set
     */
    private PublishParameters publishParameters;

    public SigNotificationRequest(PublicationSettingsGetJob job) {
        initCommon(job.getModel());
    }

    public SigNotificationRequest(PublicationSettingsSetJob job) {
        initCommon(job.getModel());
        initPublishParameters(job.getPublicationSettings());
    }

    public SigNotificationRequest(SubscriptionSettingsAddJob job) {
        initCommon(job.getModel());
        initAddresses(job.getSettings());
    }

    public SigNotificationRequest(SubscriptionSettingsClearJob job) {
        initCommon(job.getModel());
    }

    public SigNotificationRequest(SubscriptionSettingsGetJob job) {
        initCommon(job.getModel());
    }

    public SigNotificationRequest(SubscriptionSettingsRemoveJob job) {
        initCommon(job.getModel());
        initAddresses(job.getSettings());
    }

    public SigNotificationRequest(SubscriptionSettingsSetJob job) {
        initCommon(job.getModel());
        initAddresses(job.getSettings());
    }

    /**
     * Every key and address is taken from the node that owns the model's element. The node must
     * have at least one subnet, because iterator().next() throws NoSuchElementException on an
     * empty collection.
     */
    private void initCommon(ModelImpl model) {
        devKeyIndex = model.getMeshElement().getNode().getDevKey().getKeyIndex();
        // Only the first subnet the node's collection yields is used; any other subnets the node
        // has are ignored.
        netKeyIndex = model.getMeshElement().getNode().getSubnets().iterator().next().getNetKey().getKeyIndex();
        // Messages are addressed to the node's primary element, while elementAddress names the
        // element that holds the model, and the two can differ.
        destination = model.getMeshElement().getNode().getPrimaryElementAddress();
        elementAddress = model.getMeshElement().getAddress();
        if (model.isSIGModel()) {
            modelId = model.getId();
            vendorId = MESH_SPEC_VENDOR_ID;
        } else {
            // vendor model id carries the vendor id and the model id, 16 bits each
            BitsCutter idCutter = new BitsCutter(model.getId());
            // The first 16 bits cut become vendorId and the next 16 become modelId, so the order
            // of these two calls matters.
            vendorId = idCutter.cut(16);
            modelId = idCutter.cut(16);
        }
    }

    /**
     * Translates the user-facing PublicationSettings into the low-level PublishParameters that the
     * request carries.
     */
    private void initPublishParameters(PublicationSettings settings) {
        publishParameters = new PublishParameters();
        publishParameters.setTtl(settings.getTtl());
        publishParameters.setPeriod(settings.getPeriod());
        // The retransmit interval steps and the retransmit count are packed into one int with
        // BitsBuilder, using the widths 5 and 3 given here.
        int retrans = new BitsBuilder()
                .put(settings.getRetransmitIntervalSteps(), 5)
                .put(settings.getRetransmitCount(), 3)
                .build();
        publishParameters.setRetrans(retrans);
        // The stack takes the friendship credential flag as an int, so true becomes 1 and false
        // becomes 0.
        publishParameters.setFriendcred(settings.isFriendshipCredential() ? 1 : 0);
        // Only the GROUP case sets a key index, which it takes from the group's application key.
        // The VIRTUAL_ADDRESS case sets the label through setVa and sets no plain address.
        switch (settings.getKind()) {
            case NODE:
                publishParameters.setAddr(settings.getNode().getPrimaryElementAddress());
                break;
            case GROUP:
                publishParameters.setAddr(settings.getGroup().getAddress());
                publishParameters.setKeyIndex(settings.getGroup().getAppKey().getKeyIndex());
                break;
            case VIRTUAL_ADDRESS:
                publishParameters.setVa(settings.getVirtualAddress());
                break;
            case LOCAL_ADDRESS:
                // The local case publishes to the provisioner's main element, whose address is
                // queried from the stack.
                publishParameters.setAddr(getStack().mesh_stack_element_addr(Constants.PROVISIONER_MAIN_ELEMENT_INDEX));
                break;
        }
    }

    private Stack getStack () {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Sets the subscription target as a plain address or as a virtual label. When a label is used,
     * address is EMPTY_ADDRESS.
     */
    private void initAddresses(SubscriptionSettings settings) {
        switch (settings.getKind()) {
            case NODE:
                address = settings.getNode().getPrimaryElementAddress();
                virtualAddress = null;
                break;
            case GROUP:
                address = settings.getGroup().getAddress();
                virtualAddress = null;
                break;
            case VIRTUAL_ADDRESS:
                // Virtual labels go in virtualAddress, and the plain address is set to 0 so the
                // two targets are not mixed.
                address = EMPTY_ADDRESS;
                virtualAddress = settings.getVirtualAddress();
                break;
            case LOCAL_ADDRESS:
                // The address comes from the stack for the provisioner's main element.
                // virtualAddress stays at its default null because this object is new.
                address = getStack().mesh_stack_element_addr(Constants.PROVISIONER_MAIN_ELEMENT_INDEX);
                break;
            default:
                address = EMPTY_ADDRESS;
                virtualAddress = null;
                break;
        }
    }

    public int getDevKeyIndex() {
        return devKeyIndex;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getDestination() {
        return destination;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getModelId() {
        return modelId;
    }

    public int getAddress() {
        return address;
    }

    public byte[] getVirtualAddress() {
        return virtualAddress;
    }

    public PublishParameters getPublishParameters() {
        return publishParameters;
    }
}

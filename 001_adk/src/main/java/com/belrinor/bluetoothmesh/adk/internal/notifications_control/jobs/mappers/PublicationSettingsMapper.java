/*
 * Turns the publish parameters carried in a SIG or a vendor notification response into
 * PublicationSettings. Both public map overloads pull out the PublishParameters and pass them to
 * one private map. That method picks the publication target, then copies the TTL, period,
 * retransmission and friendship credential flag. Node and group lookups reuse
 * SubscriptionSettingsMapper's static finders, so both mappers resolve addresses the same way.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.VendorNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Constants;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public class PublicationSettingsMapper {

    /**
     * With this key index and no valid virtual address, the target falls through to default
     * settings, so the address is not looked up at all.
     */
    private final static int MESH_CRYPTO_KEY_INDEX_INVALID = 0xffff;

    public PublicationSettings map(SigNotificationResponse response) {
        return map(response.getParameters());
    }

    public PublicationSettings map(VendorNotificationResponse response) {
        return map(response.getPublishParameters());
    }

    private PublicationSettings map(PublishParameters params) {
        PublicationSettings publicationSettings;

        // A valid virtual address selects the virtual-address constructor. A publication with a key
        // is resolved to its group or node as subscriptions are, or to the local address when it is
        // the local stack's element 0; every other case produces default settings.
        if (MeshAddressUtils.isVirtualAddressValid(params.getVa())) {
            publicationSettings = new PublicationSettings(params.getVa());
        } else if (params.getKeyIndex() != MESH_CRYPTO_KEY_INDEX_INVALID) {
            // The group is tried before the node, so an address that matches both becomes a group
            // publication.
            GroupImpl group = SubscriptionSettingsMapper.findGroup(params.getAddr());
            NodeImpl node = SubscriptionSettingsMapper.findNode(params.getAddr());
            publicationSettings = group != null ? new PublicationSettings(group)
                    : node != null ? new PublicationSettings(node)
                    : params.getAddr() == BluetoothMeshImpl.getInstance().getMesh().getStack().mesh_stack_element_addr(Constants.PROVISIONER_MAIN_ELEMENT_INDEX)
                    ? new PublicationSettings(PublicationSettings.Kind.LOCAL_ADDRESS) : new PublicationSettings();
        } else {
            publicationSettings = new PublicationSettings();
        }

        publicationSettings.setTtl(params.getTtl());
        publicationSettings.setPeriod(params.getPeriod());

        // The retrans value is split in order: the first 3 bits the cutter yields become the
        // retransmit count, and the next 5 become the interval steps.
        BitsCutter retransCutter = new BitsCutter(params.getRetrans());
        publicationSettings.setRetransmitCount(retransCutter.cut(3));
        publicationSettings.setRetransmitIntervalSteps(retransCutter.cut(5));

        // Any nonzero friendcred value counts as set.
        publicationSettings.setFriendshipCredential(params.getFriendcred() != 0);


        return publicationSettings;
    }
}

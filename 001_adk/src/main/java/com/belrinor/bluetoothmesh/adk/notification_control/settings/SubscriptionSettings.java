/*
 * Marks a notification target as a subscription, reusing the NotificationSettings constructors for
 * no target, a node, a group or a virtual address, with no added fields.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public class SubscriptionSettings extends NotificationSettings {

    public SubscriptionSettings() {
        super();
    }

    public SubscriptionSettings(Node node) {
        super(node);
    }

    public SubscriptionSettings(Group group) {
        super(group);
    }

    public SubscriptionSettings(byte[] virtualAddress) {
        super(virtualAddress);
    }
}

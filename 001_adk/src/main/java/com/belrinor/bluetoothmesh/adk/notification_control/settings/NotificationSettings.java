/*
 * Describes the target of a notification setting as one of a node, group or virtual address,
 * tagged by a Kind. Each target constructor fills one target field and sets the matching Kind,
 * leaving the other fields null.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

@SuppressWarnings("unused")
public class NotificationSettings {

    /**
     * UNSET and LOCAL_ADDRESS have no target field behind them, so getNode, getGroup and
     * getVirtualAddress all return null for them.
     */
    public enum Kind {
        UNSET, NODE, GROUP, VIRTUAL_ADDRESS, LOCAL_ADDRESS
    }

    private final Kind kind;
    private Node node;
    private Group group;
    private byte[] virtualAddress;

    public NotificationSettings() {
        this.kind = Kind.UNSET;
    }

    public NotificationSettings(Node node) {
        this.node = node;
        this.kind = Kind.NODE;
    }

    public NotificationSettings(Group group) {
        this.group = group;
        this.kind = Kind.GROUP;
    }

    public NotificationSettings(byte[] virtualAddress) {
        this.virtualAddress = virtualAddress;
        this.kind = Kind.VIRTUAL_ADDRESS;
    }

    /**
     * Sets only the kind, so every target getter returns null; this is the only constructor that
     * can produce LOCAL_ADDRESS.
     */
    public NotificationSettings(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    public Node getNode() {
        return node;
    }

    public Group getGroup() {
        return group;
    }

    public byte[] getVirtualAddress() {
        return virtualAddress;
    }
}

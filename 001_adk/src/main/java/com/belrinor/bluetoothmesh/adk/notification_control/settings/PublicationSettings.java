/*
 * Adds the publish parameters of a model to a notification target: period, friendship-credential
 * flag, TTL, retransmit count and retransmit interval steps. Callers pick the target through a
 * constructor, then set each parameter; unset numbers stay 0 and the flag stays false. Equality
 * and hashing use only these five parameters.
 */
package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Objects;

@SuppressWarnings("unused")
public class PublicationSettings extends NotificationSettings {

    private int period;
    private boolean isFriendshipCredential;
    private int ttl;
    private int retransmitCount;
    private int retransmitIntervalSteps;

    public PublicationSettings() {
        super();
    }

    public PublicationSettings(Node node) {
        super(node);
    }

    public PublicationSettings(Group group) {
        super(group);
    }

    public PublicationSettings(byte[] virtualAddress) {
        super(virtualAddress);
    }

    public PublicationSettings(Kind kind) {
        super(kind);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Stores the packed value from PublishPeriod.getRawValue rather than a time, so getPeriod
     * returns that resolution-and-steps encoding; new PublishPeriod(getPeriod()) turns it back
     * into steps, resolution and milliseconds.
     */
    public void setPeriod(@NonNull PublishPeriod publishPeriod) {
        this.period = publishPeriod.getRawValue();
    }

    public boolean isFriendshipCredential() {
        return isFriendshipCredential;
    }

    public void setFriendshipCredential(boolean friendshipCredential) {
        isFriendshipCredential = friendshipCredential;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public void setRetransmitCount(int retransmitCount) {
        this.retransmitCount = retransmitCount;
    }

    public int getRetransmitIntervalSteps() {
        return retransmitIntervalSteps;
    }

    public void setRetransmitIntervalSteps(int retransmitIntervalSteps) {
        this.retransmitIntervalSteps = retransmitIntervalSteps;
    }

    /**
     * Requires the exact same class and compares only the five publication parameters; kind and
     * the node, group or virtual address are not compared, so settings for two different targets
     * with equal parameters count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublicationSettings that = (PublicationSettings) o;
        return period == that.period &&
                isFriendshipCredential == that.isFriendshipCredential &&
                ttl == that.ttl &&
                retransmitCount == that.retransmitCount &&
                retransmitIntervalSteps == that.retransmitIntervalSteps;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two methods consistent.
        return Objects.hash(period, isFriendshipCredential, ttl, retransmitCount, retransmitIntervalSteps);
    }
}

/*
 * Immutable value object holding one heartbeat subscription state: source and destination
 * addresses, count and period as logarithms, and the minimum and maximum hop counts seen. All six
 * fields are final and set once in the constructor; equals and hashCode compare all six, and
 * toString prints all six.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;

import java.util.Objects;

public class HeartbeatSubscriptionImpl implements HeartbeatSubscription {

    private final int sourceAddress;
    private final int destinationAddress;
    private final int countLogarithm;
    private final int periodLogarithm;
    private final int hopMinimum;
    private final int hopMaximum;

    public HeartbeatSubscriptionImpl(int sourceAddress, int destinationAddress, int countLogarithm, int periodLogarithm, int hopMinimum, int hopMaximum) {
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.hopMinimum = hopMinimum;
        this.hopMaximum = hopMaximum;
    }

    @Override
    public int getSourceAddress() {
        return sourceAddress;
    }

    @Override
    public int getDestinationAddress() {
        return destinationAddress;
    }

    @Override
    public int getCountLogarithm() {
        return countLogarithm;
    }

    @Override
    public int getPeriodLogarithm() {
        return periodLogarithm;
    }

    @Override
    public int getHopMinimum() {
        return hopMinimum;
    }

    @Override
    public int getHopMaximum() {
        return hopMaximum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // HeartbeatSubscriptionImpl even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        HeartbeatSubscriptionImpl that = (HeartbeatSubscriptionImpl) o;
        return sourceAddress == that.sourceAddress &&
                destinationAddress == that.destinationAddress &&
                countLogarithm == that.countLogarithm &&
                periodLogarithm == that.periodLogarithm &&
                hopMinimum == that.hopMinimum &&
                hopMaximum == that.hopMaximum;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always get the same
        // hash code.
        return Objects.hash(sourceAddress, destinationAddress, countLogarithm, periodLogarithm, hopMinimum, hopMaximum);
    }

    @Override
    @NonNull
    public String toString() {
        // The text labels count and period as subscribeCountLogarithm and
        // subscribePeriodLogarithm, which differ from the getter names.
        return "HeartbeatSubscription{" +
                "sourceAddress=" + sourceAddress +
                ", destinationAddress=" + destinationAddress +
                ", subscribeCountLogarithm=" + countLogarithm +
                ", subscribePeriodLogarithm=" + periodLogarithm +
                ", hopMinimum=" + hopMinimum +
                ", hopMaximum=" + hopMaximum +
                '}';
    }
}

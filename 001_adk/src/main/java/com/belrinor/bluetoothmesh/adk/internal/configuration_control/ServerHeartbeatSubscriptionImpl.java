/*
 * Holds a snapshot of a node's heartbeat subscription state, copied field by field from a
 * HeartbeatSubscribeResult when the object is built and exposed through the
 * ServerHeartbeatSubscription getters. All eight fields are final and set once in the
 * package-private constructor, so an instance cannot change after creation. equals, hashCode and
 * toString each cover the same eight fields, which keeps equal instances hashing alike and
 * printing alike.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.configuration_control.ServerHeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk_low.HeartbeatSubscribeResult;

import java.util.Objects;

public class ServerHeartbeatSubscriptionImpl implements ServerHeartbeatSubscription {

    private final long startTimestamp;
    private final int sourceAddress;
    private final int destinationAddress;
    private final int count;
    private final int periodLogarithm;
    private final int remainingLogarithm;
    private final int hopMinimum;
    private final int hopMaximum;

    /**
     * Reads each value from the result once. The fields are primitives copied by value, so later
     * changes to the result object do not reach this instance.
     */
    ServerHeartbeatSubscriptionImpl(HeartbeatSubscribeResult result) {
        this.startTimestamp = result.start;
        this.sourceAddress = result.src;
        this.destinationAddress = result.dst;
        this.count = result.count;
        this.periodLogarithm = result.period_log;
        this.remainingLogarithm = result.remaining_log;
        this.hopMinimum = result.hop_min;
        this.hopMaximum = result.hop_max;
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
    public int getCount() {
        return count;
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
    public long getStartTimestamp() {
        return startTimestamp;
    }

    @Override
    public int getRemainingLogarithm() {
        return remainingLogarithm;
    }

    /**
     * Requires the exact same runtime class, so a subclass, or another implementation of the
     * interface holding identical values, compares unequal. Otherwise all eight fields must match
     * one by one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerHeartbeatSubscriptionImpl that = (ServerHeartbeatSubscriptionImpl) o;
        return startTimestamp == that.startTimestamp &&
                sourceAddress == that.sourceAddress &&
                destinationAddress == that.destinationAddress &&
                count == that.count &&
                periodLogarithm == that.periodLogarithm &&
                remainingLogarithm == that.remainingLogarithm &&
                hopMinimum == that.hopMinimum &&
                hopMaximum == that.hopMaximum;
    }

    /**
     * Hashes the same eight fields that equals compares, so two equal instances always produce the
     * same hash. Objects.hash boxes each primitive into a varargs array on every call.
     */
    @Override
    public int hashCode() {
        return Objects.hash(startTimestamp, sourceAddress, destinationAddress, count, periodLogarithm, remainingLogarithm, hopMinimum, hopMaximum);
    }

    /**
     * Prints all eight fields as name=value pairs inside braces, prefixed with the class name.
     */
    @NonNull
    @Override
    public String toString() {
        return "ServerHeartbeatSubscriptionImpl{" +
                "startTimestamp=" + startTimestamp +
                ", sourceAddress=" + sourceAddress +
                ", destinationAddress=" + destinationAddress +
                ", count=" + count +
                ", periodLogarithm=" + periodLogarithm +
                ", remainingLogarithm=" + remainingLogarithm +
                ", hopMinimum=" + hopMinimum +
                ", hopMaximum=" + hopMaximum +
                '}';
    }
}

/*
 * Publish configuration for a model, fixed at construction apart from a replaceable retransmit
 * setting. It is either given directly or decoded from the stack's PublishParameters.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.data_model.model.Publish;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublishPeriod;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public class PublishImpl implements Publish {
    @NonNull
    private final AddressImpl address;
    @NonNull
    private final Integer ttl;
    @NonNull
    private final Integer period;
    @NonNull
    private final Credentials credentials;
    @NonNull
    private RetransmitImpl retransmit;

    public PublishImpl(@NonNull AddressImpl address, @NonNull Integer ttl, @NonNull Integer period, @NonNull Credentials credentials, @NonNull RetransmitImpl retransmit) {
        this.address = address;
        this.ttl = ttl;
        this.period = period;
        this.credentials = credentials;
        this.retransmit = retransmit;
    }

    /**
     * A valid virtual address label takes priority and its hash becomes the address; otherwise the
     * plain addr is used.
     */
    public PublishImpl(@NonNull PublishParameters parameters) {
        this.address = MeshAddressUtils.isVirtualAddressValid(parameters.getVa()) ?
                new AddressImpl(parameters.getVa()) :
                new AddressImpl(parameters.getAddr());
        this.ttl = parameters.getTtl();
        this.period = parameters.getPeriod();
        // Any nonzero friendcred selects friendship credentials; zero selects master ones.
        this.credentials = parameters.getFriendcred() != 0
                ? Credentials.FRIENDSHIP_SECURITY_MATERIALS
                : Credentials.MASTER_SECURITY_MATERIALS;
        // retrans packs a 3-bit count and a 5-bit step field, taken in that order. The interval is
        // (steps + 1) * 50 ms, so steps 0 gives 50 ms, steps 3 gives 200 ms and the maximum of 31
        // gives 1600 ms.
        BitsCutter retransCutter = new BitsCutter(parameters.getRetrans());
        int count = retransCutter.cut(3);
        int intervalSteps = retransCutter.cut(5);
        int interval = (intervalSteps + 1) * 50; // interval in ms

        this.retransmit = new RetransmitImpl(count, interval);
    }

    @NonNull
    @Override
    public Address getAddress() {
        return address;
    }

    @NonNull
    @Override
    public Integer getTtl() {
        return ttl;
    }

    @NonNull
    @Override
    public Integer getPeriod() {
        return period;
    }

    /**
     * Builds a new PublishPeriod from the raw period on each call, so callers get a fresh object
     * rather than a shared one.
     */
    @NonNull
    @Override
    public PublishPeriod getPublishPeriod() {
        return new PublishPeriod(getPeriod());
    }

    @NonNull
    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @NonNull
    @Override
    public RetransmitImpl getRetransmit() {
        return retransmit;
    }

    public void setRetransmit(@NonNull RetransmitImpl retransmit) {
        this.retransmit = retransmit;
    }
}

/*
 * Holds one publication's address, TTL, period, credentials and retransmit settings for import,
 * and turns them into a PublishImpl. Validation requires all five to be set, then runs the
 * address's own validation. performImport must be called only after validation passes, because it
 * calls methods on the address and retransmit directly.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;

public class PublishImport extends Validatable {

    private AddressImport address;
    private Integer ttl;
    private Integer period;
    private Credentials credentials;
    private RetransmitImport retransmit;

    @Override
    void setValidators() {
        // Null checks come first and the first failure wins, so a missing address is reported
        // before a missing TTL.
        validators.add(new NotNullValidator(address, "Publish address"));
        validators.add(new NotNullValidator(ttl, "Publish TTL"));
        validators.add(new NotNullValidator(period, "Publish period"));
        validators.add(new NotNullValidator(credentials, "Publish credentials"));
        validators.add(new NotNullValidator(retransmit, "Publish retransmit"));
        // Delegates to the address's own checks; it is reached only if the address is non-null.
        validators.add(new Validator(address));
    }

    PublishImport() {}

    /**
     * Either overload replaces any address set earlier, whether numeric or label UUID.
     */
    public AddressImport createAddress(int address) {
        this.address = new AddressImport(address);
        return this.address;
    }

    public AddressImport createAddress(byte[] labelUUID) {
        address = new AddressImport(labelUUID);
        return address;
    }

    /**
     * Replaces any earlier retransmit setting.
     */
    public RetransmitImport createRetransmit(int counter, int interval) {
        this.retransmit = new RetransmitImport(counter, interval);
        return retransmit;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public AddressImport getAddress() {
        return address;
    }

    public Integer getTtl() {
        return ttl;
    }

    public Integer getPeriod() {
        return period;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public RetransmitImport getRetransmit() {
        return retransmit;
    }

    PublishImpl performImport() {
        // Each nested import object builds its own part; this throws NullPointerException if the
        // address or retransmit was never created.
        return new PublishImpl(address.performImport(), ttl, period, credentials, retransmit.performImport());

    }

}

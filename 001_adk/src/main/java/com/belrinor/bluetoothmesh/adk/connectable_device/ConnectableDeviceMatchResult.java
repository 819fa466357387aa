package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Interface of connectable device match result
 */
public interface ConnectableDeviceMatchResult {
    /**
     * Type results of ConnectableDevice match.
     */
    enum MatchResult{
        /**
         * Value indicating there was no match during compare operation.
         */
        NO_MATCH,
        /**
         * Value indicating match network only.
         */
        NETWORK_MATCH,
        /**
         * Value indicating full match on identity.
         */
        IDENTITY_MATCH
    }

    /**
     * Index of Network for which result has been calculated
     *
     * @return Index of Network for which the result was calculated. -1 for none if invalid.
     */
    int getNetworkIndex();

    /**
     * Result of Match between Connectable Device and Network with index {@link ConnectableDeviceMatchResult#getNetworkIndex()}.
     *
     * @return Result of matching attempt
     */
    MatchResult getMatchResult();
}

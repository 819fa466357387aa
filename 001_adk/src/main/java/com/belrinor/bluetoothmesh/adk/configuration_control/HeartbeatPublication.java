package com.belrinor.bluetoothmesh.adk.configuration_control;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Data class holding Heartbeat message publication parameters
 */
public class HeartbeatPublication {
    /**
     * Available features for heartbeat publication
     */
    public enum Feature {
        /**
         * Relay feature
         */
        RELAY(0),
        /**
         * Proxy feature
         */
        PROXY(1),
        /**
         * Friend feature
         */
        FRIEND(2),
        /**
         * Low power feature
         */
        LOW_POWER(3);

        /**
         * Bit position from 0 to 3, not the mask value; the mask is 1 << bit, so FRIEND has bit 2
         * and mask 4.
         */
        private int bit;

        Feature(int bit) {
            this.bit = bit;
        }

        /**
         * @return Bit representation of the feature (value of the feature in form of 2^bit)
         */
        public int getBit() {
            return bit;
        }

        /**
         * Returns null for any position outside 0..3; callers that pass an arbitrary value must
         * check the result.
         */
        static Feature fromBit(int bit) {
            for (Feature feature : values())
                if (feature.getBit() == bit)
                    return feature;
            return null;
        }
    }

    private final int destinationAddress;
    private final int countLogarithm;
    private final int periodLogarithm;
    private final int ttl;
    @NonNull
    private final Set<Feature> features;

    private final int netKeyIndex;

    /**
     * Constructor.
     *
     * @param destinationAddress Destination address for Heartbeat messages
     * @param countLogarithm     Number of Heartbeat messages to be sent
     * @param periodLogarithm    Period for sending Heartbeat messages
     * @param ttl                TTL to be used when sending Heartbeat messages
     * @param features           Set of features that trigger Heartbeat messages when changed
     * @param netKeyIndex        The NetKey Index of the NetKey that is used to secure the Heartbeat messages
     */
    public HeartbeatPublication(int destinationAddress, int countLogarithm, int periodLogarithm, int ttl, @NonNull Set<Feature> features, int netKeyIndex) {
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.ttl = ttl;
        // The caller's set is kept as given rather than copied, so later changes to it show up in
        // getFeatures, equals and hashCode.
        this.features = features;
        this.netKeyIndex = netKeyIndex;
    }

    /**
     * Constructor.
     * Format of heartbeat publication features bitmask is following:
     * In the list beneath, E means the bit value exists, NE means the bit is not present. Mapping from bit to method call is: method call = (features bitmask >> bit) % 2
     * <pre>
     * {@code
     * Subcommand
     *
     * Field	Size (bits)	Description
     * Destination	16	Destination address for Heartbeat messages
     * Count Log	8	Number of Heartbeat messages to be sent
     * Period Log	8	Period for sending Heartbeat messages
     * TTL	8	TTL to be used when sending Heartbeat messages
     * Features	16	Bit field indicating features that trigger Heartbeat messages when changed
     * NetKeyIndex	16	The NetKey Index of the NetKey that is used to secure the Heartbeat messages
     *
     * Features: Bit 0 	Relay feature is
     * 				E Enabled
     * 				NE Disabled
     * 		Bit 1	Proxy feature is
     * 				E Enabled
     * 				NE Disabled
     * 		Bit 2	Friend feature is
     * 				E Enabled
     * 				NE Disabled
     * 		Bit 3	Low Power feature is
     * 				E Enabled
     * 				NE Disabled
     *
     * }
     * </pre>
     *
     * @param destinationAddress Destination address for Heartbeat messages
     * @param countLogarithm     Number of Heartbeat messages to be sent
     * @param periodLogarithm    Period for sending Heartbeat messages
     * @param ttl                TTL to be used when sending Heartbeat messages
     * @param features           Bit field of features that trigger Heartbeat messages (@see javadoc of this constructor for more info)
     * @param netKeyIndex        The NetKey Index of the NetKey that is used to secure the Heartbeat messages
     */
    public HeartbeatPublication(int destinationAddress, int countLogarithm, int periodLogarithm, int ttl, int features, int netKeyIndex) {
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.ttl = ttl;
        // Turns the bitmask into a Feature set. For example, 0x5 gives RELAY and FRIEND, and 0x10
        // gives an empty set.
        this.features = createFeaturesFromBitmask(features);
        this.netKeyIndex = netKeyIndex;
    }

    /**
     * Reads the mask one bit at a time from the lowest bit upward, shifting right after each test.
     */
    private Set<Feature> createFeaturesFromBitmask(int bitmask) {
        Set<Feature> features = new HashSet<>();
        // Only the low four bits are read, so higher bits never add a feature. Because i stays
        // within 0..3, fromBit always finds a match here.
        for (int i = 0; i < 4; i++) {
            if (bitmask % 2 == 1)
                features.add(Feature.fromBit(i));
            bitmask = bitmask >> 1;
        }
        return features;
    }

    /**
     * @return Destination address for Heartbeat messages
     */
    public int getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * @return Number of Heartbeat messages to be sent.
     */
    public int getCountLogarithm() {
        return countLogarithm;
    }

    /**
     * @return Period for sending Heartbeat messages.
     */
    public int getPeriodLogarithm() {
        return periodLogarithm;
    }

    /**
     * @return TTL to be used when sending Heartbeat messages.
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * @return Set of features that triggers Heartbeat message sending when changed.
     */
    @NonNull
    public Set<Feature> getFeatures() {
        return features;
    }

    /**
     * @return The NetKey Index of the NetKey that is used to secure the Heartbeat messages.
     */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    /**
     * Features are compared as set contents. An instance built from a Set and one built from the
     * matching bitmask are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeartbeatPublication that = (HeartbeatPublication) o;
        return destinationAddress == that.destinationAddress &&
                netKeyIndex == that.netKeyIndex &&
                countLogarithm == that.countLogarithm &&
                periodLogarithm == that.periodLogarithm &&
                ttl == that.ttl &&
                features.equals(that.features);
    }

    @Override
    @NonNull
    public String toString() {
        return "HeartbeatPublication{" +
                "destinationAddress=" + destinationAddress +
                ", netKeyIndex=" + netKeyIndex +
                ", countLogarithm=" + countLogarithm +
                ", periodLogarithm=" + periodLogarithm +
                ", ttl=" + ttl +
                ", features=" + features +
                '}';
    }

    /**
     * Hashes the same six fields that equals compares, so equal instances always give the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(destinationAddress, netKeyIndex, countLogarithm, periodLogarithm, ttl, features);
    }
}

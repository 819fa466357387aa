package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;

/***
 * Structure describing parameters that should be send with the SET request to the {@link VendorModel}.
 *
 */

public interface ControlValueSetVendorModel {

    /**
     * Flags that direct the behaviour of the request.
     */
    enum FLAGS {
        /**
         * Request a reply.
         */
        REPLY(1),
        /**
         * Request a reply in case of the request being sent as a multicast (to some address).
         */
        MULTICAST_REPLY(2),
        /**
         * Request a message to be sent with the TTL (Time To Live) field set to 0 (the request will not be forwarded by mesh nodes).
         */
        TTL0(4),
        /**
         * Request a segmented transfer.
         */
        SEGTRANS(16);

        /**
         * Each value is a distinct bit (1, 2, 4, 16), so the values do not overlap when combined
         * into a mask.
         */
        int value;

        FLAGS(int value) {
            this.value = value;
        }

        /**
         * This is the raw bit value passed on with the request, not the ordinal.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Specifies the destination vendor model on the mesh network.
     * @return Proxied vendor model.
     */
    LocalVendorModel getLocalVendorModel();

    /**
     * Returns the complete content of the message to send.
     * @return byte array of the message content.
     */
    byte[] getData();

    /**
     * See {@link FLAGS}.
     * @return flags controlling the request behaviour.
     */
    FLAGS getFlags();
}

package com.belrinor.bluetoothmesh.adk.functionality_control.base;

/***
 * Parameters given with each request sent out to the mesh network.
 * Fields:
 * - transactionId: transaction ID for the request.
 * - transitionTime: field from the VendorModel FIXED state definition structure.
 * - delayTime: field from the VendorModel FIXED state definition structure.
 * - requestReply: if true message on the network is sent with the flag which indicates that sending node Requires reply
 */

@SuppressWarnings("unused")
public class ControlRequestParameters {

    /**
     * An Integer, so an unset id reads as null. Only the four-argument constructor sets it; the
     * int argument is autoboxed.
     */
    private Integer transactionId;
    private int transitionTime;
    private int delayTime;
    private final boolean requestReply;

    /**
     * Constructor.
     *
     * @param transitionTime  The field from {@link VendorModel} FIXED state definition structure
     * @param delayTime       The field from {@link VendorModel} FIXED state definition structure
     * @param requestReply    If true a message on the network is sent with the flag that makes the sending node require a reply
     * @param transactionId   A number used to identify request
     */
    public ControlRequestParameters(int transitionTime, int delayTime, boolean requestReply, int transactionId)
    {
        this.transitionTime = transitionTime;
        this.delayTime = delayTime;
        this.requestReply = requestReply;
        this.transactionId = transactionId;
    }

    /**
     * Leaves transitionTime and delayTime at 0 and transactionId at null.
     */
    public ControlRequestParameters(boolean requestReply)
    {
        this.requestReply = requestReply;
    }

    /**
     * Constructor.
     *
     * @param transitionTime  The field from {@link VendorModel} FIXED state definition structure
     * @param delayTime       The field from {@link VendorModel} FIXED state definition structure
     * @param requestReply    If true a message on the network is sent with the flag that makes the sending node require a reply
     *
     * @deprecated does not set a transaction id; use the constructor that takes one
     */
    @Deprecated
    public ControlRequestParameters(int transitionTime, int delayTime, boolean requestReply )
    {
        // transactionId stays null here, unlike with the four-argument constructor.
        this.transitionTime = transitionTime;
        this.delayTime = delayTime;
        this.requestReply = requestReply;
    }

    /**
     * Get the field parameter from the {@link VendorModel} FIXED state definition
     * @return {@link VendorModel} FIXED state definition transitionTime
     */
    public int getTransitionTime() {
        return transitionTime;
    }

    /**
     * Get the field parameter from the {@link VendorModel} FIXED state definition
     * @return {@link VendorModel} FIXED state definition delayTime
     */
    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Get a flag that indicates to the receiver that the message requires a reply
     * @return the request reply flag
     */
    public boolean getRequestReply() {
        return requestReply;
    }


    /**
     * Get the transaction id.
     * @return the transaction id, or null if none was given
     */
    public Integer getTransactionId() {
        // Returns null unless the four-argument constructor was used, so unboxing it without a
        // check can throw NullPointerException.
        return transactionId;
    }


}

/*
 * Publication settings of a model: address, TTL, credentials, retransmit, and a structured period
 * alongside the deprecated integer getPeriod.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublishPeriod;

public interface Publish {
    Address getAddress();

    Integer getTtl();

    /**
     * @return Publication period
     */
    @Deprecated
    Integer getPeriod();

    /**
     * @return Publication {@link PublishPeriod settings}
     */
    PublishPeriod getPublishPeriod();

    Credentials getCredentials();

    Retransmit getRetransmit();
}

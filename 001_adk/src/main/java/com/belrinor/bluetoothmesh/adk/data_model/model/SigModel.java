/*
 * SIG model that adds whether it supports publication and subscription.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

public interface SigModel extends Model {

    boolean isSupportPublish();

    boolean isSupportSubscribe();

    int getId();
}

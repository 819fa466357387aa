/*
 * SIG model with a numeric ID and publish/subscribe support flags; it always passes true as the
 * SIG flag to ModelImpl.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public class SigModelImpl extends ModelImpl implements SigModel {
    private int identifier;
    private boolean supportPublish;
    private boolean supportSubscribe;

    public SigModelImpl() {
    }

    public SigModelImpl(int identifier, String name, boolean supportPublish, boolean supportSubscribe, ElementImpl meshElement) {
        super(name, meshElement, true);
        this.identifier = identifier;
        this.supportPublish = supportPublish;
        this.supportSubscribe = supportSubscribe;
    }

    @Override
    public boolean isSupportPublish() {
        return supportPublish;
    }

    @Override
    public boolean isSupportSubscribe() {
        return supportSubscribe;
    }

    @Override
    public int getId() {
        return identifier;
    }

    @NonNull
    @Override
    public String toString() {
        // hashCode is not overridden in these classes, so the first hex part is Object's identity
        // hash. The identifier prints in lowercase hex without padding, for example 0x1000 shows
        // as id=0x1000.
        return "SigModel@" + Integer.toHexString(hashCode()) + "{id=0x" + Integer.toHexString(identifier) + '}';
    }
}

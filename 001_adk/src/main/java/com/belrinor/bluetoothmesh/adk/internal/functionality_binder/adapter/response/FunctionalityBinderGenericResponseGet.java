/*
 * Carries the application key indexes that a model query reported as bound.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response;

public class FunctionalityBinderGenericResponseGet {
    private int[] indexesOfBindedAppKeys;

    public int[] getIndexesOfBindedAppKeys() {
        return indexesOfBindedAppKeys;
    }

    public void setIndexesOfBindedAppKeys(int[] indexesOfBindedAppKeys) {
        this.indexesOfBindedAppKeys = indexesOfBindedAppKeys;
    }
}

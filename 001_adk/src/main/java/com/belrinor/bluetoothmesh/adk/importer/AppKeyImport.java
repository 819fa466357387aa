/*
 * Holds an application key for import, with its index and old value, and turns it into a single
 * AppKeyImpl that later calls reuse.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class AppKeyImport extends Validatable {

    private final int index;
    private final byte[] key;
    private final byte[] oldKey;
    private String name;
    /**
     * Cached result of the first performImport.
     */
    private AppKeyImpl impl;

    public AppKeyImport(int index, byte[] key, byte[] oldKey) {
        this.index = index;
        this.key = key;
        this.oldKey = oldKey;
    }

    @Override
    void setValidators() {
        // Only the current key is required; oldKey may be null.
        validators.add(new NotNullValidator(key,"AppKeyImport.key"));
    }

    AppKeyImpl performImport(SubnetImpl subnet) throws ApiException {
        if (impl == null) {
            // Built once; later calls ignore their subnet argument and any name set afterwards,
            // and return the first instance.
            impl = new AppKeyImpl(key, oldKey, index, subnet ,name);
        }

        return impl;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getOldKey() {
        return oldKey;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds one address for import, either an integer address or a virtual label byte array, checks
 * that one of the two is present, and converts it into an AddressImpl.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.AddressImpl;

import java.util.Arrays;
import java.util.Objects;

/**
 * The class which wraps the Address data.
 */
public class AddressImport extends Validatable {
    /**
     * Null when the address was built from a virtual label, so getValue then returns null.
     */
    private Integer address;
    private byte[] virtualLabel;
    
    @Override
    void setValidators() {
        validators.add(new Validating() {
            @Override
            public ImportError validate() {
                // Each constructor sets only one field, so this error appears only when a null
                // virtual label was passed in.
                if (address == null && virtualLabel == null)
                    return new ImportError("Address should have a value or non-null virtual label");
                return null;
            }
        });
    }

    AddressImport(byte[] virtualLabel) {
        this.virtualLabel = virtualLabel;
    }

    AddressImport(int address) {
        this.address = address;
    }

    public Integer getValue() {
        return address;
    }

    public byte[] getVirtualLabel() {
        return virtualLabel;
    }
    
    AddressImpl performImport() {
        // The integer wins whenever it is set, so the label branch is reached only by label-built
        // instances.
        return address != null ? new AddressImpl(address) : new AddressImpl(virtualLabel);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddressImport that = (AddressImport) o;
        // Labels are compared by content, so two imports holding equal bytes in different arrays
        // are equal, which matches the content-based hash below.
        return Objects.equals(address, that.address) &&
                Arrays.equals(virtualLabel, that.virtualLabel);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(address);
        result = 31 * result + Arrays.hashCode(virtualLabel);
        return result;
    }
}

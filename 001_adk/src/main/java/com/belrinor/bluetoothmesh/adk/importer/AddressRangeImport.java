/*
 * Subclass whose package-private constructor lets importer code build address ranges from low and
 * high addresses.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;

public class AddressRangeImport extends AddressRange {
    AddressRangeImport(int lowAddress, int highAddress) {
        super(lowAddress, highAddress);
    }
}

/*
 * Parses even-length byte data into 16-bit property ids; null or odd-length input returns false
 * and keeps the previous list.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.ArrayList;
import java.util.List;

class GenericPropertyList {
    List<Integer> propertyIds = new ArrayList<>();

    boolean updateModel(byte[] data) {
        if (data == null || (data.length % 2 != 0))
            return false;

        // Replacing the list rather than clearing it leaves views taken earlier on the old ids.
        propertyIds = new ArrayList<>();

        // every two octets form one property id
        for (int i = 0; i < data.length; i+=2) {
            propertyIds.add(Utils.convertUint16ToInt(data, i));
        }
        return true;
    }
}

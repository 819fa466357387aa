/*
 * Packs bit fields high-first: put(5,3) then put(3,2) gives 0b10111, which is 23.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

public class BitsBuilder {

    private int number = 0;

    public BitsBuilder put(int bits, int length) {

        number <<= length;
        number |= Utils.cutBits(bits, length);

        return this;
    }

    public int build() {

        return number;
    }

}

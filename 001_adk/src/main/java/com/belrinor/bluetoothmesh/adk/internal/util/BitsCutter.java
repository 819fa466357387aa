/*
 * Unpacks from the low end: each cut returns the lowest bits, then shifts them out.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

public class BitsCutter {

    private int number;

    public BitsCutter(int number) {

        this.number = number;
    }

    public int cut(int length) {
        int result = Utils.cutBits(number, length);
        number >>= length;
        return result;
    }
}

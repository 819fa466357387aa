package com.belrinor.bluetoothmesh.adk_low;

/**
 * Built by native code. match is 0 for no match, 1 for a network ID match and 2 for a node
 * identity match; keyIndex is the net key index that matched.
 */
public class MatchResult {
    private final int match;
    private final int keyIndex;

    MatchResult(int match, int keyIndex) {
        this.match = match;
        this.keyIndex = keyIndex;
    }

    public int getMatch() {
        return match;
    }

    public int getKeyIndex() {
        return keyIndex;
    }
}

package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * Helpers for classifying mesh addresses.
 */
public class MeshAddressUtils {

    /**
     * Check if address is unassigned, e.g. 0x0000
     * @param address
     *      Address to check
     * @return
     *      Returns true if address is unassigned, false otherwise
     */
    public static boolean isUnassignedAddress(int address){
        return address == 0;
    }

    /**
     * Check if address is unicast, which means it is assigned to a single element
     * @param address
     *      Address to check
     * @return
     *      Returns true if address is unicast type, false otherwise
     */
    public static boolean isUnicastAddress(int address){
        // Nonzero with bit 15 clear, so 0x0001 is unicast and 0x8000 is not. Only the low 16 bits
        // are tested for the pattern.
        return !isUnassignedAddress(address) && ((short)~address | (0xFFFF7FFF)) == -1;
    }

    /**
     * Check if address is one of the predefined group address, e.g. 0xC000
     * @param address
     *      Address to check
     * @return
     *      Returns true if address is group address, false otherwise
     */
    public static boolean isGroupAddress(int address) {
        // Bits 15 and 14 both set, which covers 0xC000 through 0xFFFF.
        return ((address & 0x8000) != 0) && ((address & 0x4000) != 0);
    }

    /**
     * Check if address hash matches Virtual Address format
     * @param address
     *      Address hash to check
     * @return
     *      Returns true if address hash matches Virtual Address format, false otherwise
     */
    public static boolean isVirtualAddressHash(int address){
        // Bit 15 set and bit 14 clear, which covers 0x8000 through 0xBFFF.
        return ((address & 0x8000) != 0) && (~address | (0xFFFFBFFF)) == -1;
    }

    /**
     * Check if virtual address is valid: 16 bytes long and not all zero
     * @param virtualAddress
     *      Virtual address to check
     * @return
     *      Returns true if virtual address is valid, false otherwise
     */
    public static boolean isVirtualAddressValid(byte[] virtualAddress) {
        // Null and any length other than 16 are rejected before scanning.
        if (virtualAddress == null || virtualAddress.length != 16) {
            return false;
        }

        boolean valid = false;
        for (byte b : virtualAddress) {
            if (b != 0) {
                valid = true;
                break;
            }
        }
        return valid;
    }
}

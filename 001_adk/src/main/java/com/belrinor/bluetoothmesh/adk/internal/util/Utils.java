package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * General purpose utilities to help converting and packing variables into byte[]
 * in format that can be transferred using BlueTooth.
 *
 * Most of the method's parameters accept arrayIndex variable, which tells the methods where to start
 * the conversion inside byte[].
 */
public class Utils {

    /**
     * Converts given byte based array into Hex string
     * @param data
     *      Data to convert
     * @return
     *      String representation in Hex format
     */
    public static String convertByteToHex(byte[] data){
        StringBuilder stringBuilder = new StringBuilder();
        for(byte b : data){
            // Formatter prints a negative byte as its unsigned value, so (byte) 0xFF gives "FF".
            // Trim drops the trailing space, so {0x0A, 0xFF} gives "0A FF" and an empty array
            // gives "".
            stringBuilder.append(String.format("%02X ", b));
        }
        return  stringBuilder.toString().trim();
    }

    /**
     * Converts given byte based array into Hex string without spaces.
     * @param data
     *      Data to convert
     * @return
     *      String representation in Hex format
     */
    public static String convertByteToNoSpacesHex(byte[] data){
        StringBuilder stringBuilder = new StringBuilder();
        for(byte b : data){
            // Same formatting without separators, so {0x0A, 0xFF} gives "0AFF".
            stringBuilder.append(String.format("%02X", b));
        }
        return  stringBuilder.toString();
    }

    /**
     * Converts Uint8 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Uint8 converted to Integer format
     */
    public static int convertUint8ToInt(byte[] data, int arrayIndex){
        return convertUnsignedToInt(1, data, arrayIndex);
    }

    /**
     * Converts Uint16 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Uint16 converted to Integer format
     */
    public static int convertUint16ToInt(byte[] data, int arrayIndex){
        return convertUnsignedToInt(2, data, arrayIndex);
    }

    /**
     * Converts Uint24 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Uint24 converted to Integer format
     */
    public static int convertUint24ToInt(byte[] data, int arrayIndex){
        return convertUnsignedToInt(3, data, arrayIndex);
    }

    /**
     * Converts Uint32 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Uint32 converted to Integer format
     */
    public static int convertUint32ToInt(byte[] data, int arrayIndex){
        // The result is an int, so values of 0x80000000 and above come out negative, and FF FF FF
        // FF reads as -1.
        return convertUnsignedToInt(4, data, arrayIndex);
    }

    /**
     * Creates Long from byte array. 5 bytes for uint40 are read in little-endian order,
     * beginning from arrayIndex.
     *
     * Masking each shifted byte drops the sign extension of the byte.
     *
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Uint40 converted to Long format
     */
    public static long convertUint40ToLong(byte[] data, int arrayIndex) {
        long longValue = 0;

        for (int i = 0; i < 5; i++) {
            // Without the mask, a negative byte cast to long would fill the higher bits with ones.
            // For example, bytes 01 00 00 00 80 give 0x8000000001. Five bytes are read from
            // arrayIndex, and a shorter array throws ArrayIndexOutOfBoundsException.
            longValue |= (((long) data[i + arrayIndex]) << (i * 8)) & (0xFFl << (i * 8));
        }

        return longValue;
    }

    /**
     * Converts Int8 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Int8 converted to Integer format
     */
    public static int convertInt8ToInt(byte[] data, int arrayIndex){
        return convertSignedToInt(1, data, arrayIndex);
    }

    /**
     * Converts Int16 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Int16 converted to Integer format
     */
    public static int convertInt16ToInt(byte[] data, int arrayIndex){
        return convertSignedToInt(2, data, arrayIndex);
    }

    /**
     * Converts Int24 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Int24 converted to Integer format
     */
    public static int convertInt24ToInt(byte[] data, int arrayIndex){
        return convertSignedToInt(3, data, arrayIndex);
    }

    /**
     * Converts Int32 to decimal Integer format
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Int32 converted to Integer format
     */
    public static int convertInt32ToInt(byte[] data, int arrayIndex){
        return convertSignedToInt(4, data, arrayIndex);
    }

    /**
     * Converts decimal Integer to Int8
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Int8 format
     */
    public static byte[] convertIntToInt8(int data){
        byte[] result = new byte[1];
        // Only the low 8 bits are kept, so 0x1FF gives {(byte) 0xFF}.
        result[0] = (byte)(data);

        return result;
    }

    /**
     * Converts decimal Integer to Int16
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Int16 format
     */
    public static byte[] convertIntToInt16(int data){
        byte[] result = new byte[2];
        result[0] = (byte) data;
        // Little-endian, low byte first, so 0x1234 gives {0x34, 0x12}. Higher bits are dropped.
        result[1] = (byte) (data >> 8);

        return result;
    }

    /**
     * Converts decimal Integer to Int24
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Int24 format
     */
    public static byte[] convertIntToInt24(int data){
        byte[] result = new byte[3];
        result[0] = (byte) data;
        result[1] = (byte) (data >> 8);
        result[2] = (byte) (data >> 16);

        return result;
    }

    /**
     * Converts decimal Integer to Int32
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Int32 format
     */
    public static byte[] convertIntToInt32(int data){
        byte[] result = new byte[4];
        result[0] = (byte) data;
        result[1] = (byte) (data >> 8);
        result[2] = (byte) (data >> 16);
        result[3] = (byte) (data >> 24);

        return result;
    }

    /**
     * Converts Long to Uint40
     * @param data
     *      long data
     * @return
     *      Long converted to Uint40 format
     */
    public static byte[] convertLongToUint40(long data) {
        byte[] result = new byte[5];
        result[0] = (byte) data;
        result[1] = (byte) (data >> 8);
        result[2] = (byte) (data >> 16);
        result[3] = (byte) (data >> 24);
        // Bits above 40 are dropped, and 0x0102030405 gives {05, 04, 03, 02, 01}.
        result[4] = (byte) (data >> 32);

        return result;
    }

    /**
     * Creates Integer from byte array. 1,2,3 and 4 bytes for uint8/16/24/32 are read in little-endian order,
     * beginning from arrayIndex.
     * e.g.
     * data = [ h0,h1,h2 ] and arrayIndex = 0 => 00h2h1h0
     *
     * Mask with 0xff is needed for reading value without byte sign.
     *
     * @param bytes
     *      size in bytes
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      converts bytes inside byte array using parameters to Integer format
     */
    private static int convertUnsignedToInt(int bytes, byte[] data, int arrayIndex){
        int result = 0;

        // With bytes = 2, data 34 12 at arrayIndex gives 0x1234. Data must hold that many entries
        // from arrayIndex.
        for(int i = 0; i < bytes; i++){
            result |= (data[i + arrayIndex] & 0xFF) << (i * 8);
        }

        return  result;
    }

    /**
     * Convert signed little-endian bytes to Integer format, sign-extending from the highest given byte.
     * @param bytes
     *      size in bytes
     * @param data
     *      byte array data
     * @param arrayIndex
     *      Where to start on byte array
     * @return
     *      Integer format converted from byte array using given parameters
     */
    private static int convertSignedToInt(int bytes, byte[] data, int arrayIndex){
        int result = 0;
        // The sign comes from the last, most significant byte. For example, FE FF with bytes = 2
        // fills the two upper bytes with ones, giving 0xFFFFFFFE = -2. With bytes = 4 the fill
        // loop does nothing.
        int fillUp = data[arrayIndex + bytes - 1] >= 0 ? 0 : -1;

        for(int i = 0; i < bytes; i++){
            result |= (data[i + arrayIndex] & 0xFF) << (i * 8);
        }
        for(int i = bytes; i < 4; i++){
            result |= fillUp << (i * 8);
        }

        return result;
    }

    /**
     * Converts decimal Integer to Uint8
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Uint8 format
     */
    public static byte[] convertIntToUint8(int data){
        // Truncation yields the same bytes for signed and unsigned values, so the Uint writers
        // delegate to the Int ones.
        return convertIntToInt8(data);
    }

    /**
     * Converts decimal Integer to Uint16
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Uint16 format
     */
    public static byte[] convertIntToUint16(int data){
        return convertIntToInt16(data);
    }

    /**
     * Converts decimal Integer to Uint24
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Uint24 format
     */
    public static byte[] convertIntToUint24(int data){
        return convertIntToInt24(data);
    }

    /**
     * Converts decimal Integer to Uint32
     * @param data
     *      Integer data
     * @return
     *      Integer converted to Uint32 format
     */
    public static byte[] convertIntToUint32(int data){
        return convertIntToInt32(data);
    }

    /**
     * Merge given byte arrays into one array in given order of the parameters
     * @param arrays
     *      Variable number of arrays to be merged into one
     * @return
     *      byte array containing all arrays merged into one
     */
    public static byte[] joinByteArrays(byte[]... arrays) {
        // Lengths are summed first so the result is allocated once. A null element throws
        // NullPointerException.
        int totalLength = 0;
        for (byte[] arr : arrays) {
            totalLength += arr.length;
        }
        byte[] joinedByteArray = new byte[totalLength];
        int pos = 0;
        for (byte[] arr : arrays) {
            System.arraycopy(arr, 0, joinedByteArray, pos, arr.length);
            pos += arr.length;
        }
        return joinedByteArray;
    }

    /**
     * Converts given byte to boolean array in reverse order, where boolean are placed from right to left.
     * @param singleByte
     *      byte to split into boolean's
     * @return
     *      8 boolean's, given byte spitted into pieces from right to left, so first boolean represents right bit in byte.
     */
    public static boolean[] convertByteToBooleanArrayAndReverse(byte singleByte){
        boolean[] booleanArray = new boolean[8];

        for(int i = 0; i < booleanArray.length; i++){
            // Index i holds bit i, so 0x05 gives true, false, true, then five false.
            booleanArray[i] = (singleByte & (1 << i)) != 0;
        }

        return booleanArray;
    }

    /**
     * Converts given array of bytes to boolean array, and reverses each byte into boolean array,
     * where boolean are placed from right to left.
     * @param data
     *      byte array data
     * @return
     *      For every byte in array 8 booleans are created in such a way that  first boolean (at 0. index) represents right bit in byte.
     */
    public static boolean[] convertByteArrayToBooleanArrayAndReverse(byte[] data){
        boolean[] booleanArray = new boolean[data.length * 8];

        for(int i = 0; i < data.length; i++){
            // Bit i of byte k lands at index k * 8 + i.
            System.arraycopy(convertByteToBooleanArrayAndReverse(data[i]), 0, booleanArray, i * 8, 8);
        }

        return booleanArray;
    }

    /**
     * Applies bitmask to source, specifying number of bits that will be kept untouched. Rest of the bits will be set to 0 (zero).
     *
     * @param source the integer whose bits to cut
     * @param requestedBitsOnForBitMask the number of bits to keep
     * @return the integer with cut off bits
     */
    public static int cutBits(int source, int requestedBitsOnForBitMask) {
        return source & getBitmask(requestedBitsOnForBitMask);
    }

    public static int cutBits(int source, int requestedBitsOnForBitMask, int shift) {
        // Shifts first, then masks, so cutBits(0xABCD, 4, 8) gives 0xB. The shift is arithmetic,
        // so a negative source brings ones in from the top before masking.
        return cutBits(source >> shift, requestedBitsOnForBitMask);
    }

    public static int getBitmask(int bitsOn) {
        // Valid for 0 to 31 bits, and getBitmask(4) is 0xF. Java uses only the low five bits of a
        // shift count, so 32 gives a mask of 0.
        return (1 << bitsOn) - 1;
    }
}

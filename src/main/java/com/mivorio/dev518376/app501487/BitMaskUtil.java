/*
 * Reports whether bit 3, the bit with value 8, is set in the given int.
 */
package com.mivorio.dev518376.app501487;

public final class BitMaskUtil {
    public static boolean hasFlagBit(int bits) {
        return (bits & 0x8) != 0;
    }
}

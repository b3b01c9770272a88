/*
 * Packs a result into one int: the low 16 bits carry independent flag bits, and the high 16 bits
 * carry a code number shifted left by 16. A result can be built by OR-ing one code with any flags,
 * then split again with highBits and lowBits. hasBits and hasUpperFlags test the flag half. For
 * example, CODE_21 | FLAG_BIT_1 is 0x00210002: highBits gives 0x00210000, which equals CODE_21,
 * and lowBits gives 0x0002.
 */
package com.cyridor.devicetracker.datatypes;

public class ResultCodes {
    /**
     * 1<<7 is 128, which lies in the low 16 bits, so it combines and tests like a flag rather than
     * a code.
     */
    public static final int INTERNAL_ERROR = (1<<7);

    /**
     * Zero means no code and no flags; isZero checks exactly this.
     */
    public static final int OK = 0;

    /**
     * Selects the flag half; its complement, 0xFFFF0000, selects the code half.
     */
    public static final int LOW_16_MASK = 0xFFFF;

    // flag bits in the low 16 bits
    public static final int FLAG_BIT_0 = (1<<0);
    public static final int FLAG_BIT_1 = (1<<1);
    public static final int FLAG_BIT_2 = (1<<2);
    public static final int FLAG_BIT_3 = (1<<3);
    public static final int FLAG_BIT_4 = (1<<4);
    public static final int FLAG_BIT_5 = (1<<5);
    public static final int FLAG_BIT_6 = (1<<6);

    public static final int FLAG_BIT_13 = (1<<13);
    public static final int FLAG_BIT_14 = (1<<14);
    public static final int FLAG_BIT_15 = (1<<15);

    // codes in the high 16 bits
    public static final int GROUP_1 = (0x01<<16);
    /**
     * The GROUP values have the same bit patterns as CODE_01 to CODE_03, so a result cannot tell
     * them apart.
     */
    public static final int GROUP_2 = (0x02<<16);
    public static final int GROUP_3 = (0x03<<16);

    /**
     * Each code number occupies bits 16 and up. Numbers up to 0x7FFF keep the int positive; the
     * largest used here, 0xF01, becomes 0x0F010000.
     */
    public static final int CODE_01 = (0x01<<16);
    public static final int CODE_02 = (0x02<<16);
    public static final int CODE_03 = (0x03<<16);
    public static final int CODE_04 = (0x04<<16);
    public static final int CODE_05 = (0x05<<16);
    public static final int CODE_06 = (0x06<<16);

    public static final int CODE_07 = (0x07<<16);
    public static final int CODE_08 = (0x08<<16);
    public static final int CODE_09 = (0x09<<16);
    public static final int CODE_0A = (0x0A<<16);
    public static final int CODE_0B = (0x0B<<16);
    public static final int CODE_0C = (0x0C<<16);
    public static final int CODE_0D = (0x0D<<16);
    public static final int CODE_0E = (0x0E<<16);

    public static final int CODE_10 = (0x10<<16);
    public static final int CODE_11 = (0x11<<16);
    public static final int CODE_12 = (0x12<<16);
    public static final int CODE_13 = (0x13<<16);

    public static final int CODE_21 = (0x21<<16);
    public static final int CODE_22 = (0x22<<16);
    public static final int CODE_23 = (0x23<<16);
    public static final int CODE_24 = (0x24<<16);
    /**
     * Same value as CODE_24, so the two cannot appear as separate case labels in one switch.
     */
    public static final int CODE_24_B = (0x24<<16);
    public static final int CODE_25 = (0x25<<16);
    public static final int CODE_26 = (0x26<<16);
    public static final int CODE_27 = (0x27<<16);
    /**
     * Same value as CODE_27.
     */
    public static final int CODE_27_B = (0x27<<16);
    public static final int CODE_28 = (0x28<<16);
    public static final int CODE_29 = (0x29<<16);
    public static final int CODE_2A = (0x2A<<16);

    public static final int CODE_31 = (0x31<<16);

    public static final int CODE_41 = (0x41<<16);
    public static final int CODE_42 = (0x42<<16);
    public static final int CODE_43 = (0x43<<16);
    public static final int CODE_44 = (0x44<<16);
    public static final int CODE_45 = (0x45<<16);
    public static final int CODE_46 = (0x46<<16);
    public static final int CODE_47 = (0x47<<16);
    public static final int CODE_48 = (0x48<<16);
    public static final int CODE_49 = (0x49<<16);
    public static final int CODE_4A = (0x4A<<16);
    public static final int CODE_4B = (0x4B<<16);
    public static final int CODE_4C = (0x4C<<16);

    public static final int CODE_51 = (0x51<<16);
    public static final int CODE_52 = (0x52<<16);
    public static final int CODE_54 = (0x54<<16);
    public static final int CODE_55 = (0x55<<16);
    public static final int CODE_56 = (0x56<<16);

    public static final int CODE_61 = (0x61<<16);

    public static final int CODE_71 = (0x71<<16);
    public static final int CODE_72 = (0x72<<16);
    public static final int CODE_73 = (0x73<<16);
    public static final int CODE_7A = (0x7A<<16);

    public static final int CODE_81 = (0x81<<16);

    public static final int CODE_91 = (0x91<<16);
    public static final int CODE_92 = (0x92<<16);
    public static final int CODE_93 = (0x93<<16);
    public static final int CODE_94 = (0x94<<16);

    public static final int CODE_101 = (0x101<<16);
    public static final int CODE_102 = (0x102<<16);
    public static final int CODE_103 = (0x103<<16);
    public static final int CODE_104 = (0x104<<16);
    public static final int CODE_105 = (0x105<<16);

    public static final int CODE_111 = (0x111<<16);

    public static final int CODE_F00 = (0xF00<<16);
    public static final int CODE_F01 = (0xF01<<16);

    public static final int CODE_A1 = (0xA1<<16);
    public static final int CODE_A2 = (0xA2<<16);

    public static final int CODE_C1 = (0xC1<<16);
    public static final int CODE_C2 = (0xC2<<16);
    public static final int CODE_C3 = (0xC3<<16);
    public static final int CODE_C4 = (0xC4<<16);
    public static final int CODE_C5 = (0xC5<<16);
    public static final int CODE_C6 = (0xC6<<16);

    public static final int CODE_D1 = (0xD1<<16);
    public static final int CODE_D2 = (0xD2<<16);

    public static final int CODE_E1 = (0xE1<<16);
    public static final int CODE_E2 = (0xE2<<16);

    public static boolean hasBits(int code, int flag) {
        // True when any bit of flag is set in code, unlike a test that requires all of them. With
        // code 0x0003 and flag 0x0006, the shared bit 0x0002 makes it true.
        return (code & flag) != 0;
    }

    public static boolean isZero(int code) { return code == 0; }

    public static boolean hasUpperFlags(int code) {
        // 0xC000 covers FLAG_BIT_14 and FLAG_BIT_15, so this is true when either of them is set.
        return (code & 0xC000) != 0;
    }

    /**
     * Clears the flag half, leaving the code for comparison against a CODE_ constant.
     */
    public static int highBits(int code) { return (code & (~LOW_16_MASK)); }

    public static int lowBits(int code) { return (code & LOW_16_MASK); }
}

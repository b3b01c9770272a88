/*
 * Integer type codes held as named constants. The values skip numbers such as 8, 9 and 11, so they
 * form no contiguous range.
 */
package com.cyridor.devicetracker.datatypes;

public class TypeCodes {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_10 = 10;
    public static final int TYPE_21 = 21;
    public static final int TYPE_51 = 51;
    public static final int TYPE_61 = 61;
}

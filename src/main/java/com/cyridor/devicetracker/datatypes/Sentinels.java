/*
 * Holds the shared marker value UNSET, which is -1.
 */
package com.cyridor.devicetracker.datatypes;

public class Sentinels {

    public static int UNSET = -1;
}

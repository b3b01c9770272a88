/*
 * Shared source of random numbers and MD5 digests, reached through INSTANCE.
 */
package com.cyridor.devicetracker.datatypes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Digester {
    static public Digester INSTANCE = new Digester();

    MessageDigest messageDigest = null;
    Random mRandom = null;

    public Digester() {
        mRandom = null;
        messageDigest = null;
        try {
            mRandom = new Random();
            // If MD5 is unavailable, the error is only printed and messageDigest stays null.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(e);
        }
    }

    public int randomInt() {
        return mRandom.nextInt();
    }

    public long randomLong() {
        return mRandom.nextLong();
    }

    /**
     * Synchronized because the single MessageDigest is shared through INSTANCE and holds state
     * while it digests.
     */
    public synchronized byte[] md5(byte[] buffer) {
        return messageDigest.digest(buffer);
    }
}

/*
 * Singleton that signs text by MD5-hashing the content followed by "&key=" and the key, encoded as
 * UTF-8, and returns 32 lowercase hex characters.
 */
package com.talleria.lianlian.util;

import java.security.MessageDigest;

public class Md5Algorithm {

    private static final Md5Algorithm INSTANCE = new Md5Algorithm();

    private Md5Algorithm() {
    }

    public static Md5Algorithm getInstance() {
        return INSTANCE;
    }

    public String sign(String content, String key) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking maps a signed byte into 0..255 before formatting: byte -1 becomes 255 and
            // prints "ff", and 10 prints "0a" thanks to the zero pad.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}

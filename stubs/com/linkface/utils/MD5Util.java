// Stand-in for the LinkFace SDK (com.linkface.utils.MD5Util): message digests.
package com.linkface.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** The SHA-256 digest of the bytes (32 bytes). */
    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

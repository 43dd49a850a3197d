// Stand-in for the LinkFace SDK (com.linkface.utils.Util): MD5 as text.
package com.linkface.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /** The MD5 digest of the bytes as 32 lower-case hex digits. */
    public static String toMd5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

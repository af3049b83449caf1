/*
 * Hashes text with MD5 and returns the digest as lower-case hex, turning the checked
 * NoSuchAlgorithmException into an unchecked RuntimeException.
 */
package com.garvolin.mylibraryingithub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 32 lower-case hex digits of the MD5 of the UTF-8 bytes of s.
     */
    public static String encode(String s) {
        try {
            byte[] bs = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "ff"; %02x pads small values, so 10 prints as "0a" and every byte gives exactly
                // two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

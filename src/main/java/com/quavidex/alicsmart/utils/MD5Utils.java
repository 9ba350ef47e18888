package com.quavidex.alicsmart.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text: the account screens send passwords to the cloud only in this
 * form.
 */
public class MD5Utils {

    /**
     * @param text the text to digest, read as UTF-8
     * @return the 32 lower-case hex digits of its MD5 digest
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The speaker's serial number for the Alink cloud, made from its Bluetooth identity.
     *
     * @param mac  the speaker's Bluetooth MAC address
     * @param name the speaker's Bluetooth name
     * @return the MD5 hex digest of the MAC followed by the name
     */
    public static String snEncode(String mac, String name) {
        return encode(mac + name);
    }
}

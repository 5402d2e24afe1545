/*
 * Returns the MD5 digest of the string's bytes in the platform default charset as lower-case hex,
 * read through BigInteger with signum 1 so it is never negative; null if MD5 is unavailable.
 */
package com.lanlazo.paprika.transfer.c;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hash {

    public static String computeMd5(String str) {
        String ret = null;
        try {
            byte[] bytesOfMessage;

            bytesOfMessage = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(bytesOfMessage, 0, bytesOfMessage.length);
            byte[] thedigest = md.digest();
            BigInteger bigInt = new BigInteger(1, thedigest);
            ret = bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }
}

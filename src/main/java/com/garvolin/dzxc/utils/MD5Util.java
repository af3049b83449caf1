/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hexadecimal characters.
 */
package com.garvolin.dzxc.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * str must be non-null, and getBytes() uses the platform default charset, so the hash of
     * non-ASCII text depends on that charset.
     */
    public static String encode(String str) {
        String newstr = "";
        try {
            //1,指定加密算法类型
            MessageDigest digest = MessageDigest.getInstance("md5");
            //2,将需要加密的字节数组传入md5中进行加密（一次加密）
            byte[] bs = digest.digest(str.getBytes());
            //3,将得到的字节数组变成字符串
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bs) {
                //将数字转化成16进制
                int num = b & 0xff;//防止高位溢出
                // Bytes are signed, so masking with 0xff first maps e.g. -1 to 255 ("ff"); values
                // under 16 give one digit, e.g. 10 gives "a", which the branch pads to "0a" so
                // every byte takes two characters.
                String hexStr = Integer.toHexString(num);
                //补零
                if (hexStr.length() == 1) {
                    stringBuilder.append("0" + hexStr);
                } else {
                    stringBuilder.append(hexStr);
                }
            }
            newstr = stringBuilder.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        // If MD5 is unavailable the exception is only printed and the empty string is returned.
        return newstr;
    }
}

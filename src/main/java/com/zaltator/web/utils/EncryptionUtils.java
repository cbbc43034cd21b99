/*
 * Computes MD5 digests and returns them as lowercase hex strings, either from a string's bytes or
 * from a byte array.
 */
package com.zaltator.web.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密算法工具类
 */
public class EncryptionUtils {
    /**
     * md5加密
     * @param src 需要加密的明文
     * @return md5加密后的字符串
     */
    public static String md5(String src) {
        // Uses the platform default charset, so non-ASCII text hashes according to that charset.
        return md5(src.getBytes());
    }

    public static String md5(byte[] bs){
        String strDes = "";
        // Null input, and a missing MD5 provider, both give an empty string.
        if(bs == null ){
            return strDes;
        }
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bDigest = digest.digest(bs);
            StringBuilder hex = new StringBuilder();

            for (int i = 0; i < bDigest.length; ++i) {
                // Masking with 0xff turns the signed byte into 0 to 255. A byte of 0x0a gives "a",
                // which is padded to "0a", so the 16-byte digest becomes 32 characters.
                String strTemp = Integer.toHexString(0xff & bDigest[i]);

                if (strTemp.length() < 2) {
                    strTemp = "0" + strTemp;
                }

                hex.append(strTemp);
            }

            strDes = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            strDes = "";
            e.printStackTrace();
        }

        return strDes;
    }
}

/*
 * Small string helpers: an empty check, stack-trace text, and random letters and digits drawn from
 * one shared Random.
 */
package com.zaltator.web.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public class StringUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    /**
     * True for null or "".
     */
    public static boolean strEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The throwable's stack trace as text; "" for null.
     */
    public static String execption2Str(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the full trace, causes included, into the in-memory writer.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * length random letters and digits.
     */
    public static String getRandomStr(int length) {
        // Each of the length picks is uniform over the 62 characters. Length 0 gives "", and a
        // negative length throws from the StringBuilder capacity.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}

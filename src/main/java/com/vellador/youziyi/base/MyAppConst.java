package com.vellador.youziyi.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class MyAppConst {

    /**
     * 服务器地址：本机的服务（stubs/server）
     */
    public static final String BASE_URL = "http://127.0.0.1:8090";

    /**
     * 个推 clientId（本版本没有接入个推）
     */
    public static String getuiClientIdByAndroid = "";

    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is one of 36 lowercase letters and digits; a length of 0 gives "".
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }

    public static String getTimestamp() {
        // Whole seconds, truncated: 123456 ms gives "123".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255 and %02x pads it to two digits, so the
                // result is always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires every runtime to support MD5 and UTF-8, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 中文转 \\uXXXX
     */
    public static String gbEncoding(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /**
     * 相对路径前加上服务器地址
     */
    public static String getUrlString(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A slash is added only when missing: "a.html" and "/a.html" both give BASE_URL +
        // "/a.html".
        return BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }
}

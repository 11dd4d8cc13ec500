/*
 * Encodes bytes as standard Base64 text on a single line, with no line breaks.
 */
package com.vellador.youziyi.Util;

import android.util.Base64;

public class Base64Encoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

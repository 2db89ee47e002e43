package com.google.ads;

import android.util.Base64;

/**
 * Encodes bytes as one line of Base64.
 */
public class ap {
    public static String a(byte[] data, boolean urlSafe) {
        return Base64.encodeToString(data, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP : Base64.NO_WRAP);
    }
}

package com.google.ads;

/**
 * Stand-in: the decoder for the hidden values in an is not part of this project, and none is
 * written. Both methods refuse, so ak stays unloaded and its getters throw ak.a.
 */
public class am {
    public static class a extends Exception {
        public a() {
        }
    }

    public static byte[] a(String encoded) throws ao {
        throw new ao();
    }

    public static byte[] a(byte[] data, String key) throws a, ao {
        throw new a();
    }
}

package com.google.ads;

/**
 * Stand-in: the hidden values that ak decodes its signal jar and its class and method names from
 * are not part of this project. Every value here is empty, so ak stays unloaded.
 */
public class an {
    public static String a() {
        return "";
    }

    public static String b() {
        return "";
    }

    public static String c() {
        return "";
    }

    public static String d() {
        return "";
    }

    public static String e() {
        return "";
    }

    public static String f() {
        return "";
    }

    public static String g() {
        return "";
    }

    public static String h() {
        return "";
    }

    public static String i() {
        return "";
    }

    public static String j() {
        return "";
    }

    public static String k() {
        return "";
    }

    public static String l() {
        return "";
    }
}

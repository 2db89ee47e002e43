package com.google.ads;

/**
 * Thrown when a hidden value cannot be decoded.
 */
public class ao extends Exception {
    public ao() {
    }
}

package com.brareza.Zxing.Demo.decoding;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case (an SN is upper case); the text itself keeps what was typed.
 */
public class CapitalTransform extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}

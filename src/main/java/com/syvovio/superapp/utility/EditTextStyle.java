/*
 * Password display that shows every character as '*' while the field keeps the real text.
 */
package com.syvovio.superapp.utility;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Hides the typed password of the V1 register, password and login fields: each character shows as
 * '*'.
 */
public class EditTextStyle extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A new Masked wraps source without copying it, so its length is read from source at each
        // call.
        return new Masked(source);
    }

    private static class Masked implements CharSequence {
        private final CharSequence source;

        Masked(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Substrings stay masked. For example, subSequence(1, 3) of "abcd" is a Masked of "bc"
            // that reads as "**".
            return new Masked(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Builds one star per character, so "pass" becomes "****".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                sb.append('*');
            }
            return sb.toString();
        }
    }
}

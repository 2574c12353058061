/*
 * Holds app-wide values and factories for text input filters. Each get...Filter method returns a
 * new CharFilter whose isAllowed test judges one character, and CharFilter.filter applies that
 * test to every inserted character. ORDER and LANG_STATUS are mutable statics shared by all
 * callers.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

    public static final String OS = "android";
    public static final String mKey = "YOUR_API_SIGNING_KEY";
    public static final int LIMITS = 50;
    public static String ORDER = "position";
    public static int LANG_STATUS = 0;

    public static String getTXNDate() {
        // Formats the current moment in the device time zone as four-digit year, month, day, a
        // literal T, then 24-hour hours, minutes and seconds, 15 characters in all; Locale.ENGLISH
        // keeps the digits ASCII in any device language.
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH).format(new Date());
    }

    public static InputFilter getEditTextFilterForName() {
        return new CharFilter() {
            @Override
            boolean isAllowed(char c) {
                // isSpaceChar accepts Unicode space separators but not tabs or newlines, unlike
                // isWhitespace in the address filter.
                return Character.isLetter(c) || Character.isSpaceChar(c);
            }
        };
    }

    public static InputFilter getEditTextFilterForAddress() {
        return new CharFilter() {
            @Override
            boolean isAllowed(char c) {
                // Letters, digits, whitespace and only the punctuation listed in this string pass;
                // anything else is dropped.
                return Character.isLetterOrDigit(c) || Character.isWhitespace(c) || ",.-/#'()&:;!?".indexOf(c) >= 0;
            }
        };
    }

    public static InputFilter getEditTextFilterWithoutArabic() {
        return new CharFilter() {
            @Override
            boolean isAllowed(char c) {
                // Drops only characters whose Unicode script is Arabic; symbols and every other
                // script pass.
                return Character.UnicodeScript.of(c) != Character.UnicodeScript.ARABIC;
            }
        };
    }

    public static InputFilter getEditTextFilterWithoutSpecialCharacters() {
        return new CharFilter() {
            @Override
            boolean isAllowed(char c) {
                return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
            }
        };
    }

    private abstract static class CharFilter implements InputFilter {

        abstract boolean isAllowed(char c);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (isAllowed(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null tells Android to keep the typed text as is; otherwise the reduced
            // text is inserted instead. Example: typing "a1b" through the name filter keeps "ab",
            // length 2 against 3, so "ab" goes in.
            return kept.length() == end - start ? null : kept;
        }
    }
}

// Stand-in for the Sohu Changyan comments SDK (not served by any registry): masks emoji as
// "[emoji:hex]" text before a comment is sent (the service keeps no 4-byte characters).
package com.sohu.cyan.android.sdk.util;

public class UnicodeUtil {

    /**
     * Characters outside the basic plane become "[emoji:" + 8 hex digits of their two UTF-16 units
     * + "]" (U+1F525 gives "[emoji:d83ddd25]", the form the app itself writes),
     * symbols and dingbats (U+2600..U+27BF) "[emoji:" + 4 hex digits + "]"; the rest stays.
     * CyanSdk.convertString2Unicode turns the 8-digit form back.
     */
    public static String maskEmoji(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (cp > 0xFFFF) {
                sb.append(String.format("[emoji:%04x%04x]", (int) text.charAt(i), (int) text.charAt(i + 1)));
            } else if (cp >= 0x2600 && cp <= 0x27BF) {
                sb.append(String.format("[emoji:%04x]", cp));
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}

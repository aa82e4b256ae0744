/*
 * Removes characters from text with one precompiled pattern. The pattern matches any single
 * character outside an allowed set of letters, digits, a CJK ideograph range, space, and listed
 * ASCII and full-width punctuation.
 */
package app.album.ui;

import java.util.regex.Pattern;

public final class EmojiStripper {
    public static final EmojiStripper INSTANCE = new EmojiStripper();
    private static final Pattern emojiPattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\u2014\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uffe1\uff3b\uff3d\uff5b\uff5d\uffe0\u3010\u3011\uff05\u3016\u3017\uff0f\u3014\u3015\uff3c\u300e\u300f\uff3e\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");

    private EmojiStripper() {
    }

    public final Pattern getEmojiPattern() {
        return emojiPattern;
    }

    public final String stripEmoji(CharSequence text) {
        // Every match is deleted rather than replaced, so the result can be shorter, and an empty
        // input returns an empty string.
        return emojiPattern.matcher(text).replaceAll("");
    }
}

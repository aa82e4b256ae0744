package com.soldelix.tonot.uibase.utils;

import com.soldelix.tonot.common.model.BaseSortItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.Collator;
import java.util.Locale;

/**
 * Orders items by the pinyin of their sort titles (the Chinese collator sorts Han characters by
 * their reading).
 */
public final class PinYinUtil {
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private PinYinUtil() {
    }

    public static int compare(BaseSortItem a, BaseSortItem b) {
        return COLLATOR.compare(a.getSortTitle(), b.getSortTitle());
    }

    /**
     * The toneless lower-case pinyin of each Han character, other characters kept as they are:
     * "张a" gives "zhanga".
     */
    public static String getPinYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            builder.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return builder.toString();
    }
}

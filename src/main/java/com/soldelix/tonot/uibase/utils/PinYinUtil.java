package com.soldelix.tonot.uibase.utils;

import com.soldelix.tonot.common.model.BaseSortItem;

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
}

/*
 * Holds an entity's id and name with a pinyin key computed once in the constructor. compareTo
 * orders by that key, while equals and hashCode use only the id.
 */
package com.soldelix.bizalbum.model;

import android.text.TextUtils;

import com.soldelix.tonot.uibase.utils.PinYinUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * A named entity (a school) with the upper-case first letter of its name's pinyin; sorts by that
 * pinyin.
 */
public class NamePYItem implements Comparable<NamePYItem> {
    private final String id;
    private final String name;
    private final String pinyin;

    public NamePYItem(String id, String name) {
        this.id = id;
        this.name = name;
        // A null or empty name gives an empty key, which sorts before every non-empty key and
        // makes getFirstLetter return "".
        this.pinyin = TextUtils.isEmpty(name) ? "" : PinYinUtil.getPinYin(name).toUpperCase(Locale.ROOT);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }

    @Override
    public int compareTo(NamePYItem other) {
        // Ordering and equality differ, so a TreeSet drops items of equal pinyin, while a HashSet
        // keeps them if their ids differ.
        return pinyin.compareTo(other.pinyin);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamePYItem && Objects.equals(id, ((NamePYItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}

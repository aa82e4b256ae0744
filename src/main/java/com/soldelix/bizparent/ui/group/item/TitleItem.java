/*
 * Fieldless marker that TitleAdapter2 binds to a static title row.
 */
package com.soldelix.bizparent.ui.group.item;

public class TitleItem {
}

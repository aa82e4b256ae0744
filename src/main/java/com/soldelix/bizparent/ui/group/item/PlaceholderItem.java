/*
 * Fieldless marker type; an instance carries no data beyond its class.
 */
package com.soldelix.bizparent.ui.group.item;

public class PlaceholderItem {
}

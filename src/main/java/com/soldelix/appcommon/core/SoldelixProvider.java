/*
 * FileProvider subclass that adds no members and inherits all its file-sharing behavior.
 */
package com.soldelix.appcommon.core;

public class SoldelixProvider extends androidx.core.content.FileProvider {
}

/*
 * Callback through which the presenter reports the group creation result code.
 */
package com.soldelix.bizparent.ui.create;

public interface CreateAlbumOrNameView {
    void onCreateResult(int result);
}

/*
 * Callbacks for the edit list's display: the date list with an offset, the empty state, publish
 * results with fail and success counts, the selection count, loading and messages, the avatar and
 * smart-publish lists, and single photo updates.
 */
package com.soldelix.bizparent.ui.editlist;

import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.model.QuickPublishAvatarItem;
import com.soldelix.bizparent.model.SmartPublishItem;

import java.util.List;

public interface EditListView {
	void showDateItems(List items, long offset);
	void showEmptyState();
	void showPublishResult(int failCount, String message, int successCount, String extra);
	void showSelectedCount(int messageId);
	void hideLoading();
	void showMessage(String message);
	void showAvatarItems(List<QuickPublishAvatarItem> items, boolean smart);
	void showSmartItems(List<SmartPublishItem> items, boolean hasSelectedIcon);
	void onPhotoUpdated(PhotoInfo info);
}

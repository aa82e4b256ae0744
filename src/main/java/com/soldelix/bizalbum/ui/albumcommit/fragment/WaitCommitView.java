/*
 * Receives the mixed header-and-item list, and the id of each committed order.
 */
package com.soldelix.bizalbum.ui.albumcommit.fragment;

import java.util.List;

public interface WaitCommitView {
    void onOrderCommitted(String orderId);

    void showItems(List<Object> list);
}

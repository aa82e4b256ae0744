/*
 * Shows a bottom-anchored list of page progress rows built from the items in ItemRepository, and
 * reports the tapped page to a PageSelectListener. onCreate binds the views, registers binders for
 * the two row types and then calls loadItems. loadItems scans the repository on a background
 * thread and turns each entry into either a title row or a ThemeItem (through addThemeItem). It
 * then posts the finished list back, where it is appended to the adapter. A row tap reaches
 * onItemClick through ThemeItemAdapter, which forwards the page and order ids and closes the
 * dialog.
 */
package app.album.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.EditTitleItem;
import com.soldelix.bizalbum.model.ListDetailItem;
import com.soldelix.bizalbum.model.ListDetailTitleItem;
import com.soldelix.bizalbum.model.ThemeItem;
import com.soldelix.bizalbum.ui.listdetail.adapter.ThemeItemAdapter;
import com.soldelix.bizalbum.ui.listdetail.adapter.TitleItemAdapter;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;
import com.soldelix.tonot.uibase.util.ItemRepository;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;
import app.base.display.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class PageProgressDialog extends Dialog implements ThemeItemAdapter.ThemeClickListener {
    /**
     * Only the value 1 changes anything: it reveals the description view in onCreate.
     */
    private final int mode;
    private PageSelectListener listener;
    /**
     * Handed to ThemeItemAdapter; loadItems also reads it and drops plain ListDetailTitleItem
     * headers when it is true.
     */
    private boolean editable;
    private TextView descView;
    private CopyOnWriteList adapter;
    private RecyclerView recyclerView;
    private TextView rightView;
    private TextView titleView;

    public PageProgressDialog(Context context, boolean z, PageSelectListener pageSelectListener, int i) {
        super(context, ResStyle.CommonDialog);
        this.mode = i;
        this.listener = pageSelectListener;
        this.editable = z;
    }



    public interface PageSelectListener {
        void onPageSelected(String str, String str2);
    }



    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_theme);
        Window window = getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 80 is
            // Gravity.BOTTOM, so the dialog spans the screen width along the bottom. All setup
            // sits inside this null check, so without a window no view is bound and nothing is
            // loaded.
            window.setLayout( -1, -2);
            window.setGravity(80);
            bindViews();
            titleView.setText(AppUtils.getString2(StringResourceIds.str_page_progress));
            if (mode == 1) {
                descView.setVisibility(View.VISIBLE);
            }
            adapter = new CopyOnWriteList();
            // Only ThemeItem and ListDetailTitleItem are registered, and these are the only two
            // types loadItems ever appends, so every row has a binder.
            this.adapter.register(ThemeItem.class, new ThemeItemAdapter(this, editable));
            this.adapter.register(ListDetailTitleItem.class, new TitleItemAdapter());

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(this.adapter);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();

                }
            });
            loadItems();
        }
    }

    private final void loadItems() {
        // Filled only on the background thread and read only in the posted runnable, after the
        // scan has finished.
        ArrayList result = new ArrayList();
        ThreadUtils.getInstance().runInBackground(new Runnable() {
            @Override
            public final void run() {
                Iterable items = ItemRepository.getItems();
                // Entries of any other type are skipped. Example: with editable false a
                // ListDetailTitleItem header is copied as is, while an EditTitleItem is always
                // rebuilt as a ListDetailTitleItem from its title and page info.
                for (Object obj : items) {
                    if (obj instanceof ListDetailTitleItem) {
                        if (!editable) {
                            result.add(obj);
                        }
                    } else if (obj instanceof EditTitleItem) {
                        result.add(new ListDetailTitleItem( ((EditTitleItem)obj).getTitle(), ((EditTitleItem)obj).getPageInfo()));
                    } else if (obj instanceof ListDetailItem) {
                        // ListDetailItem supplies its page name and EditTextItem its title as the
                        // row label; either yields no row when its page info is null.
                        addThemeItem(result, ((ListDetailItem)obj).getSheetId(), ((ListDetailItem)obj).getPageName(), ((ListDetailItem)obj).getElementRelationInfos(), ((ListDetailItem)obj).getPageInfo());
                    } else if (obj instanceof EditTextItem) {
                        addThemeItem(result, ((EditTextItem)obj).getSheetId(), ((EditTextItem)obj).getTitle(), ((EditTextItem)obj).getElementRelationInfos(), ((EditTextItem)obj).getPageInfo());
                    }
                }
                // The adapter is changed only inside this post, not on the background thread.
                // appendAll adds to whatever the adapter already holds.
                ThreadUtils.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        adapter.appendAll(result);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        });
    }

    // Counts edited and total photo elements (valid type) and text elements of a page
    private final void addThemeItem(List<Object> list, String str, String str2, List<ElementRelationInfo> list2, PageInfo pageInfo) {
        List<ElementRelationInfo> list3 = list2;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        // Example: relations [valid edited, valid unedited, other edited] give i3=1, i2=2, i=1,
        // i4=1. These reach ThemeItem as edited and total valid, then edited and total other.
        for (ElementRelationInfo elementRelationInfo : list3) {
            if (elementRelationInfo.isValidType()) {
                if (elementRelationInfo.getEdited() == 1) {
                    i3++;
                }
                i2++;
            } else {
                i4++;
                if (elementRelationInfo.getEdited() == 1) {
                    i++;
                }
            }
        }
        PageInfo pageInfo2 = pageInfo;
        // A page without PageInfo is still counted but adds no row, since the ThemeItem needs its
        // page, user and order ids.
        if (pageInfo2 != null) {
            list.add(new ThemeItem(str, str2, i3, i2, i, i4, pageInfo2.getPageId(), pageInfo2.getUserId(), pageInfo2.getOrderId()));
        }
    }

    /**
     * Must run after setContentView; each cast assumes the id holds the view type written here.
     */
    private final void bindViews() {
        View findViewById = findViewById(ResId.tv_title);
        titleView = (TextView) findViewById;
        findViewById = findViewById(ResId.tv_right);
        rightView = (TextView) findViewById;
        findViewById = findViewById(ResId.recycler_view);
        recyclerView = (RecyclerView) findViewById;
        findViewById = findViewById(ResId.tv_desc);
        descView = (TextView) findViewById;
    }

    @Override // com.soldelix.bizalbum.ui.listdetail.adapter.ThemeItemAdapter.ThemeClickListener
    public void onItemClick(String pageId, String orderId) {

            // The listener runs before dismiss, so it is called while the dialog is still showing.
            listener.onPageSelected(pageId, orderId);
            dismiss();
    }

}

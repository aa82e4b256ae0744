/*
 * Lists pages with their edit progress in a bottom sheet and reports the tapped page id to an
 * optional ThemeSelectListener. onCreate binds the views, creates the ThemeListAdapter with a tap
 * handler and then calls loadItems. loadItems builds ThemeItem rows on a background thread and
 * posts them back to replace the adapter data. mode chooses how rows are built: 0 merges
 * EditTextItem entries that share a page id into one row, while any other value expects
 * SingleDetailItem entries and makes one row per entry through addThemeItem. mode 0 also hides the
 * description view.
 */
package app.album.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizalbum.adapter.ThemeListAdapter;
import com.soldelix.bizalbum.model.EditTextItem;
import com.soldelix.bizalbum.model.SingleDetailItem;
import com.soldelix.bizalbum.model.ThemeItem;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.util.ItemRepository;

import app.album.database.ElementRelationInfo;
import app.album.database.PageInfo;
import app.base.display.AppUtils;
import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectDialog extends Dialog {

    private TextView rightView;
    private TextView descView;
    /**
     * Set only in the constructor; read by onCreate and by loadItems.
     */
    private int mode;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ThemeListAdapter adapter;
    /**
     * Optional. It may be set before or after the dialog shows, because it is read only when a row
     * is tapped.
     */
    private ThemeSelectListener selectListener;

    public ThemeSelectDialog(Context context, int mode) {
        super(context, ResStyle.CommonDialog);
        this.mode = mode;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(String pageId);
    }

    private void loadItems() {
        // Written only on the background thread; the posted runnable then hands the finished list
        // to the adapter.
        final List<ThemeItem> items = new ArrayList<>();
        ThreadUtils.getInstance().runInBackground(() -> {
            if (mode == 0) {
                List<Object> listItems = ItemRepository.getItems();
                // Text items of the same page are merged into one theme item
                ArrayMap<String, ThemeItem> themeMap = new ArrayMap<>();

                for (Object obj : listItems) {
                    if (!(obj instanceof EditTextItem)) {
                        continue;
                    }
                    EditTextItem item = (EditTextItem) obj;
                    int photoCurrent = 0;
                    int photoMax = 0;
                    int textCurrent = 0;
                    int textMax = 0;
                    for (ElementRelationInfo info : item.getElementRelationInfos()) {
                        if (info.isValidType()) {
                            photoMax++;
                            if (info.getEdited() == 1) {
                                photoCurrent++;
                            }
                        } else {
                            textMax++;
                            if (info.getEdited() == 1) {
                                textCurrent++;
                            }
                        }
                    }
                    // The map holds the same ThemeItem object that was added to items, so updating
                    // it here changes the row already in the list. Example: two text items of one
                    // page counting (1,2,0,1) and (0,1,1,1) become one row with 1 of 3 photos and
                    // 1 of 2 texts.
                    if (themeMap.containsKey(item.getPageInfo().getPageId())) {
                        ThemeItem themeItem = themeMap.get(item.getPageInfo().getPageId());
                        if (themeItem != null) {
                            themeItem.setPhotoCurrent(themeItem.getPhotoCurrent() + photoCurrent);
                            themeItem.setPhotoMax(themeItem.getPhotoMax() + photoMax);
                            themeItem.setTextCurrent(themeItem.getTextCurrent() + textCurrent);
                            themeItem.setTextMax(themeItem.getTextMax() + textMax);
                        }
                    } else {
                        // The first item seen for a page supplies the sheet id, title and order
                        // id; later items of that page only add to the counts. Here the order id
                        // comes from the item itself, not from PageInfo as in addThemeItem.
                        ThemeItem themeItem = new ThemeItem(item.getSheetId(), item.getTitle(), photoCurrent, photoMax, textCurrent, textMax, item.getPageInfo().getPageId(), item.getPageInfo().getUserId(), item.getOrderId());
                        themeMap.put(item.getPageInfo().getPageId(), themeItem);
                        items.add(themeItem);
                    }
                }
            } else {
                // This branch expects every repository entry to be a SingleDetailItem, since each
                // element is cast as the loop reads it.
                List<SingleDetailItem> listItems = ItemRepository.getItems();
                for (SingleDetailItem item : listItems) {
                    addThemeItem(items, item.getSheetId(), item.getPageName(), item.getElementRelationInfos(), item.getPageInfo());
                }
            }
            ThreadUtils.getInstance().post(() -> {
                // setNewData replaces the adapter's data rather than appending to it.
                adapter.setNewData(items);
            });
        });
    }

    public void setSelectListener(ThemeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_theme);

        final Window window = getWindow();
        // Without a window the method returns before any view is bound or any item is loaded.
        if (window == null) {
            return;
        }

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        bindViews();
        titleView.setText(AppUtils.getString2(StringResourceIds.str_page_progress));
        descView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);


        adapter = new ThemeListAdapter(new ArrayList<>());

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                    // The position indexes the adapter's current data, which is the list posted by
                    // loadItems.
                    ThemeItem item = (ThemeItem) adapter.getData().get(position);

            if (selectListener != null) {
                selectListener.onThemeSelected(item.getPageId());
            }
            // The dialog closes on every tap, whether or not a listener is set.
            dismiss();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        rightView.setOnClickListener(view -> dismiss());

        loadItems();
    }

    /**
     * Counts like the merge branch, but for a single entry with no merging. A page without
     * PageInfo adds no row, and the user and order ids come from PageInfo.
     */
    private void addThemeItem(List<ThemeItem> listItem, String sheetId, String pageName, List<ElementRelationInfo> elementRelationInfos, PageInfo pageInfo) {
        int photoCurrent = 0;
        int photoMax = 0;
        int textCurrent = 0;
        int textMax = 0;
        for (ElementRelationInfo info : elementRelationInfos) {
            if (info.isValidType()) {
                photoMax++;
                if (info.getEdited() == 1) {
                    photoCurrent++;
                }
            } else {
                textMax++;
                if (info.getEdited() == 1) {
                    textCurrent++;
                }
            }
        }
        if (pageInfo != null) {
            listItem.add(new ThemeItem(sheetId, pageName, photoCurrent, photoMax, textCurrent, textMax, pageInfo.getPageId(), pageInfo.getUserId(), pageInfo.getOrderId()));
        }
    }

    /**
     * Must run after setContentView so that the ids resolve inside the dialog_theme layout.
     */
    private void bindViews() {
        titleView = ((TextView) findViewById(ResId.tv_title));
        rightView = ((TextView) findViewById(ResId.tv_right));
        recyclerView = ((RecyclerView) findViewById(ResId.recycler_view));
        descView = ((TextView) findViewById(ResId.tv_desc));
    }

}

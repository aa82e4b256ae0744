/*
 * Shows the share items passed in by the starting page as one mixed list, adds a generated
 * date-and-teacher line, and sends the whole list to the presenter when the next button is tapped.
 * The launch intent carries no extras: the list waits in DataHolder for onInitView to read back.
 * onCreateData looks up the views that onInitView wires up. The presenter's committing flag is set
 * on tap and cleared by commitSuccess or commitFail, so one commit runs at a time.
 */
package com.soldelix.bizalbum.ui.editshareh5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.soldelix.bizalbum.R;
import com.soldelix.bizalbum.helper.cache.CacheManager;
import com.soldelix.bizalbum.model.AlbumItem;
import com.soldelix.bizalbum.model.EditShareAlbumPage;
import com.soldelix.bizalbum.model.EditShareTextItem;
import com.soldelix.bizalbum.model.FontItem;
import com.soldelix.bizalbum.model.TextItem;
import com.soldelix.bizalbum.ui.editshareh5.binder.AlbumPageBinder;
import com.soldelix.bizalbum.ui.editshareh5.binder.EditShareTextBinder2;
import com.soldelix.bizalbum.ui.editshareh5.binder.TextItemBinder;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.DateUtils;
import com.soldelix.tonot.lib.db.dao.UserConfigDao;
import com.soldelix.tonot.lib.db.entity.UserInfo;
import com.soldelix.tonot.lib.res.ResUtils;
import com.soldelix.tonot.uibase.MultiItemAdapter;
import com.soldelix.tonot.uibase.activities.MvpActivity;
import com.soldelix.tonot.uibase.util.DataHolder;
import com.soldelix.tonot.uibase.util.ToastUtil;
import com.soldelix.tonot.uibase.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public final class EditShareH5DetailActivity extends MvpActivity<EditShareH5Presenter> implements EditShareH5View,
        AlbumPageBinder.OnItemClickListener {
    public static final Companion Companion = new Companion();
    public static final String TAG = "EditShareH5DetailActivity";
    private LinearLayoutManager linearLayoutManager;
    private EmptyRecyclerView mRecyclerView;
    private MultiItemAdapter mAdapter;
    private TextView mTvNext;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Call this before starting the activity, since onInitView reads the list back from
         * DataHolder, not from the returned intent.
         */
        public final Intent createIntent(Context context, List<? extends Object> list) {
            // The list is handed over to the started page through the holder
            DataHolder.putList(list);
            return new Intent(context, EditShareH5DetailActivity.class);
        }
    }

    public static final Intent newIntent(Context context, List<?> list) {
        return Companion.createIntent(context, list);
    }

    @Override
    protected void onInitView(Bundle bundle) {
        super.onInitView(bundle);
        initToolbar();
        setTitle(R.string.edit_share_return_tip);
        this.mAdapter = new MultiItemAdapter();
        this.mAdapter.register(TextItem.class, new TextItemBinder(1));
        this.mAdapter.register(EditShareTextItem.class, new EditShareTextBinder2());
        this.mAdapter.register(EditShareAlbumPage.class, new AlbumPageBinder(this));
        this.linearLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(this.linearLayoutManager);
        this.mRecyclerView.setAdapter(this.mAdapter);
        ArrayList list = DataHolder.getList();
        // A null or empty list skips the date line and leaves the adapter empty, but the button
        // below is still wired.
        if (!(list == null || list.isEmpty())) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            StringBuilder stringBuilder = new StringBuilder();
            // Calendar field 2 is MONTH, counted from 0, hence the +1, and field 5 is
            // DAY_OF_MONTH; on 7 March this passes 3 and 7.
            stringBuilder.append(ResUtils.getString(R.string.smart_publish_day, Integer.valueOf(instance.get(2) + 1), Integer.valueOf(instance.get(5))));
            stringBuilder.append(" ");
            stringBuilder.append(ResUtils.getText(DateUtils.getWeekDay(instance)));
            stringBuilder.append(" ");
            Object[] objArr = new Object[1];
            DataCenter dataCenter = DataCenter.getInstance();
            UserInfo userInfo = dataCenter.getUserInfo();
            // With no stored user info the teacher name is null.
            objArr[0] = userInfo != null ? userInfo.getName() : null;
            stringBuilder.append(ResUtils.getString(R.string.publish_teacher, objArr));
            String stringBuilder2 = stringBuilder.toString();
            // Only index 1 is checked; a one-item list gives null here and takes the else branch.
            Object obj = list.size() > 1 ? list.get(1) : null;
            if (obj instanceof EditShareTextItem) {
                // The date line goes after the title item
                int i = 1;
                // Type 1 is EDIT_SHARE_TITLE: for [page, title, …] the date goes to index 2, right
                // after the title, otherwise to index 1.
                if (((EditShareTextItem) obj).getType() == 1) {
                    i = 2;
                }
                // Type 2 is EDIT_SHARE_DATE; the list from DataHolder itself is changed before it
                // reaches the adapter.
                list.add(i, new EditShareTextItem(stringBuilder2, 2));
            } else {
                // In a one-item list, index 1 equals the size, so the date line is appended.
                list.add(1, new EditShareTextItem(stringBuilder2, 2));
            }
            this.mAdapter.setData((Collection) list);
            this.mAdapter.notifyDataSetChanged();
        }
        this.mTvNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Drops repeated taps while a commit is in flight.
                if (!EditShareH5DetailActivity.this.presenter.isCommitting()) {
                    EditShareH5DetailActivity.this.presenter.setCommitting(true);
                    EditShareH5DetailActivity.this.showLoadingDialog();
                    EditShareH5Presenter presenter = EditShareH5DetailActivity.this.presenter;
                    // The committed items include the inserted date line.
                    List items = EditShareH5DetailActivity.this.mAdapter.getItems();
                    presenter.commit(items);
                }
            }
        });
    }

    @Override
    protected void onCreateData(Bundle bundle) {
        super.onCreateData(bundle);
        // The layout must be set before the lookups below, or they find no views.
        setContentView(R.layout.activity_edit_share_h5_detail);
        View findViewById = findViewById(R.id.recycler_view);
        this.mRecyclerView = (EmptyRecyclerView) findViewById;
        findViewById = findViewById(R.id.tv_next);
        this.mTvNext = (TextView) findViewById;
    }

    @Override
    public void loadSuccess(List<Object> list) {
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void commitSuccess() {
        this.presenter.setCommitting(false);
        dismissLoadingDialog();
        UserConfigDao userConfigDao = DataCenter.getAccStg().getUserConfigDao();
        // Records in the account's user config that a share was committed.
        userConfigDao.setShareCommitted(true);
        ResUtils.afterCommit();
    }

    @Override
    public void commitFail() {
        this.presenter.setCommitting(false);
        dismissLoadingDialog();
        ToastUtil.getInstance().show(this, R.string.str_album_commit_fail);
    }

    @Override
    public void showPackageLoadingView(List<AlbumItem> albumItems, List<FontItem> fontItems) {
    }

    @Override
    public void onClick(int pos) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared CacheManager when this page is destroyed.
        CacheManager.INSTANCE.clear();
    }

    @Override
    protected EditShareH5Presenter onCreatePresenter() {
        return new EditShareH5Presenter(this);
    }
}

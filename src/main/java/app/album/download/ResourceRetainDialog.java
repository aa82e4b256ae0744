/*
 * Offers a bottom sheet of resource and retain options, one row per type number, and reports the
 * chosen type through TypeSelectListener. onCreate binds the views, installs the adapter and wires
 * the row, close and done clicks. It then calls loadItems, which fills the rows synchronously from
 * string resources. A row tap only records the selected type in the adapter. The done button reads
 * that type back and either reports it at once (types 1 and 4) or first asks for confirmation
 * through showConfirmDialog (types 2 and 5).
 */
package app.album.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldelix.bizalbum.adapter.ResourceOrRetainAdapter;
import com.soldelix.bizalbum.model.ResourceOrRetainItem;
import com.soldelix.tonot.uibase.dialog.BaseDialog;
import com.soldelix.tonot.uibase.dialog.CommonDialog;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.res2.LayoutIds;
import app.res2.ResId;
import app.res2.ResStyle;
import app.res2.StringResourceIds;
import app.base.display.AppUtils;

import java.util.ArrayList;

public final class ResourceRetainDialog extends BaseDialog {
    private TextView doneView;
    private ResourceOrRetainAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView rightView;
    private final TypeSelectListener listener;

    public ResourceRetainDialog(Context context, TypeSelectListener listener) {
        super(context, ResStyle.CommonDialog);
        this.listener = listener;
    }

    /**
     * Stateless negative-button handler shared through one static instance. It closes only the
     * confirmation dialog it is attached to, so this dialog stays open and another type can be
     * chosen.
     */
    static final class DismissClickListener implements  DialogInterface.OnClickListener {
        static final DismissClickListener instance = new DismissClickListener();

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    public interface TypeSelectListener {
        void onTypeSelected(int i);
    }

    /**
     * Read by the done and confirm handlers to report the selected type.
     */
    public final TypeSelectListener getListener() {
        return listener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.dialog_theme);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and 80 is Gravity.BOTTOM. With
        // no window the method returns early, leaving the dialog unbound and empty.
        window.setLayout(-1, -2);
        window.setGravity(80);
        bindViews();
        titleView.setText(AppUtils.getString2(StringResourceIds.str_one_key_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; loadItems replaces its data through setNewData at the end of onCreate.
        adapter = new ResourceOrRetainAdapter(new ArrayList());
        recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position indexes the adapter's own data, which is the list loadItems set.
                ResourceOrRetainItem item = (ResourceOrRetainItem) adapter.getData().get(i);
                // Only these types can be selected
                if (item.getType() != 5 && item.getType() != 4 && item.getType() != 2 && item.getType() != 1) {
                    // Rows of types 0 and 3 ignore taps and keep whatever type was selected
                    // before.
                    return;
                }
                adapter.setSelectedType(item.getType());
                // The whole list is refreshed so the previously selected row is redrawn as well as
                // the new one.
                adapter.notifyDataSetChanged();

            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();

            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Example: picking the type 5 row and pressing done opens a confirmation with the
                // retain-all title and text. Picking type 4 instead calls onTypeSelected(4) and
                // closes at once. Any other selected value shows a toast and keeps the dialog
                // open.
                switch (adapter.getSelectedType()) {
                    case 1:
                    case 4:
                        getListener().onTypeSelected(adapter.getSelectedType());
                        dismiss();
                        break;
                    case 2:
                        String title = AppUtils.getString2(StringResourceIds.str_resource_all_title);
                        String desc = AppUtils.getString2(StringResourceIds.str_resource_all_desc);
                        showConfirmDialog(title, desc, adapter.getSelectedType());
                        break;
                    case 5:
                        String title2 = AppUtils.getString2(StringResourceIds.str_reatain_all_title);
                        String desc2 = AppUtils.getString2(StringResourceIds.str_reatain_all_desc);
                        showConfirmDialog(title2, desc2, adapter.getSelectedType());
                        break;
                    default:
                        ToastHelper.getInstance().show(getContext(), StringResourceIds.str_reatain_title);
                        break;
                }

            }
        });
        // tv_done belongs to the dialog_theme layout that the other dialogs in this package also
        // inflate; only this dialog makes it visible.
        doneView.setVisibility(View.VISIBLE);
        loadItems();
    }

    private void bindViews() {
        View findViewById = findViewById(ResId.tv_title);
        titleView = (TextView) findViewById;
        View findViewById2 = findViewById(ResId.tv_right);
        rightView = (TextView) findViewById2;
        View findViewById3 = findViewById(ResId.tv_done);
        doneView = (TextView) findViewById3;
        View findViewById4 = findViewById(ResId.recycler_view);
        recyclerView = (RecyclerView) findViewById4;
    }

    private void loadItems() {
        ArrayList arrayList = new ArrayList();
        // One row per type; types without a message are left out
        for (int i = 0; i <= 6; i++) {
            // Each pass starts from 0. Type 6 matches no branch and stays 0, so rows exist only
            // for types 0 to 5; the check below skips it because string ids are positive.
            int title = 0;
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    title = 0;
                                } else {
                                    title = StringResourceIds.str_reatain_message_all;
                                }
                            } else {
                                title = StringResourceIds.str_reatain_message_empty;
                            }
                        } else {
                            title = StringResourceIds.str_reatain_message;
                        }
                    } else {
                        title = StringResourceIds.str_resource_message_all;
                    }
                } else {
                    title = StringResourceIds.str_resource_message_empty;
                }
            } else {
                title = StringResourceIds.str_resource_message;
            }
            if (title > 0) {
                String str = AppUtils.getString2(title);
                // Each row keeps the resolved text together with its type number, which the click
                // handlers read back through getType.
                arrayList.add(new ResourceOrRetainItem(str, i));
            }
        }
        adapter.setNewData(arrayList);
    }

    /**
     * The type is fixed when the confirmation opens. Confirming therefore reports that value even
     * if the adapter selection is not read again.
     */
    private void showConfirmDialog(String str, String str2, int type) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle(str);
        builder.setMessage(str2);
        builder.setPositiveButton(StringResourceIds.str_confirm , new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Reports first, then closes the confirmation and this dialog. Cancel goes to
                // DismissClickListener instead, which closes only the confirmation.
                getListener().onTypeSelected(type);
                dialogInterface.dismiss();
                dismiss();
            }
        });
        builder.setNegativeButton(StringResourceIds.str_cancel, DismissClickListener.instance);
        builder.build().show();
    }
}

/*
 * Bottom-anchored dialog that lists the given items, minus those without a nickname; on commit it
 * passes the adapter's selected group id to the listener and closes, and with no selection the
 * commit click does nothing.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizparent.adapter.CombineDialogAdapter;
import com.soldelix.bizparent.model.CombineItem;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StyleRes;

import java.util.ArrayList;
import java.util.List;

public class PersonChooseDialog extends Dialog {

    public interface OnItemPickedListener {

        void onItemPicked(int groupId);
    }

    private Context context;

    private List<CombineItem> pickedItems;

    private PersonChooseDialog.OnItemPickedListener listener;
    private CombineDialogAdapter adapter;

    /**
     * The list is copied, so removing nameless items in onCreate leaves the caller's list
     * unchanged.
     */
    public PersonChooseDialog(Context context, List<CombineItem> gray) {
        super(context, StyleRes.CommonDialog);
        this.context = context;
        pickedItems = new ArrayList<>(gray);
    }

    /**
     * A -1 from the adapter means nothing is picked and the dialog stays open; otherwise the
     * listener, which must be set by then, receives the id.
     */
    private void confirmSelection(View view) {
        int groupId = adapter.getSelectedGroupId();
        if (groupId == -1) {
            return;
        }
        listener.onItemPicked(groupId);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.person_choose_dialog);
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 80 is
        // Gravity.BOTTOM, so the dialog spans the screen width at the bottom.
        window.setLayout(-1, -2);
        window.setGravity(80);
        RecyclerView rv = (RecyclerView) findViewById(IdRes.rv);
        TextView tvCommit = (TextView) findViewById(IdRes.tv_commit);
        List<CombineItem> emptyItem = new ArrayList<>();
        // Nameless items are collected first and removed afterwards, because removing inside this
        // index loop would skip the element after each removal.
        for (int i = 0; i < pickedItems.size(); i++) {
            if (TextUtils.isEmpty(pickedItems.get(i).getNickName())) {
                emptyItem.add(pickedItems.get(i));
            }
        }
        pickedItems.removeAll(emptyItem);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CombineDialogAdapter();
        adapter.setItems(pickedItems);
        rv.setAdapter(adapter);
        tvCommit.setOnClickListener(v -> confirmSelection(v));
    }

    public void setListener(PersonChooseDialog.OnItemPickedListener listener) {
        this.listener = listener;
    }

}

/*
 * Two Robolectric tests of the group list UI. The first registers one row adapter per item class
 * on a CopyOnWriteList and lays out five rows in a RecyclerView. It then reads the bound text and
 * clicks through the confirm row. The second checks that a ScanStopDialog calls its listener from
 * one button and not from the other. setUp runs before each test, so each test gets a freshly
 * initialised image loader.
 */
package com.soldelix.bizparent.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.dialog.ScanStopDialog;
import com.soldelix.bizparent.ui.group.adapter.ConfirmAdapter;
import com.soldelix.bizparent.ui.group.adapter.EmptyGroupAdapter;
import com.soldelix.bizparent.ui.group.adapter.NamedGroupAdapter;
import com.soldelix.bizparent.ui.group.adapter.TitleAdapter;
import com.soldelix.bizparent.ui.group.adapter.TitleAdapter2;
import com.soldelix.bizparent.ui.group.item.GroupEntity;
import com.soldelix.bizparent.ui.group.item.GroupIdItem;
import com.soldelix.bizparent.ui.group.item.GroupInfo;
import com.soldelix.bizparent.ui.group.item.GroupSortItem;
import com.soldelix.bizparent.ui.group.item.PlaceholderItem;
import com.soldelix.bizparent.ui.group.item.TitleItem;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;
import app.image.ImageLoader;
import app.image.request.DisplayOptions;
import app.service.ServiceManager;
import com.soldelix.libimage.GlideImageLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListRowsTest {

    @Before
    public void setUp() {
        // AppProperties is initialised, and an ImageLoader is registered and initialised, before
        // any adapter binds a row during layout in the test below.
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        ServiceManager.getInstance().register(ImageLoader.class, GlideImageLoader.class);
        ServiceManager.getInstance().get(ImageLoader.class).init(RuntimeEnvironment.getApplication(), DisplayOptions.createDefault());
    }

    @Test
    public void rowsOfEachKindAndConfirmActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The CopyOnWriteList is used directly as the RecyclerView adapter (set below), and each
        // item class is mapped to the adapter that binds it. The order of items passed to setItems
        // fixes which child index each row kind lands at: 0 to 4.
        CopyOnWriteList adapter = new CopyOnWriteList();
        adapter.register(GroupIdItem.class, new TitleAdapter());
        adapter.register(GroupSortItem.class, new NamedGroupAdapter());
        adapter.register(TitleItem.class, new TitleAdapter2());
        // Each callback is recorded as its kind plus the id it received, so the final list checks
        // both the order of callbacks and the group id passed.
        adapter.register(GroupInfo.class, new ConfirmAdapter(new ConfirmAdapter.ConfirmListener() {
            public void onRepeat(int id) { calls.add("repeat " + id); }
            public void onDetail(int id) { calls.add("detail " + id); }
            public void onYes(int id) { calls.add("yes " + id); }
            public void onNo(int id) { calls.add("no " + id); }
        }));
        adapter.register(PlaceholderItem.class, new EmptyGroupAdapter());
        GroupSortItem named = new GroupSortItem();
        named.setGroupId(5);
        named.setName("Mia");
        named.setSelectedCount(3);
        // The entity carries only group id 9; GroupInfo.fromEntity turns it into the row at index
        // 3, and every click on that row reports 9.
        GroupEntity unnamed = new GroupEntity();
        unnamed.setGroupId(9);
        adapter.setItems(Arrays.asList(new GroupIdItem(1), named, new TitleItem(),
                GroupInfo.fromEntity(unnamed), new PlaceholderItem()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 1080 by 4000 measure and layout is large enough that all five rows become
        // attached children. Idling the main looper then runs any pending posted work before the
        // children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ShadowLooper.idleMainLooper();

        // Child 0 is bound by TitleAdapter from GroupIdItem(1), and the expected text carries that
        // 1 in brackets.
        assertEquals("Named people (1)", ((TextView) list.getChildAt(0)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("Mia", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The selected count of 3 set above is shown with a leading plus sign.
        assertEquals("+3", ((TextView) row.findViewById(R.id.new_group_count)).getText().toString());
        assertEquals("New people found", ((TextView) list.getChildAt(2)).getText().toString());
        View confirm = list.getChildAt(3);
        confirm.findViewById(R.id.yes).performClick();
        confirm.findViewById(R.id.no).performClick();
        // A click on the row itself, rather than on its yes or no button, yields the detail
        // callback; onRepeat is not expected to fire here.
        confirm.performClick();
        assertEquals(Arrays.asList("yes 9", "no 9", "detail 9"), calls);
        // The placeholder row is only checked to contain the empty-state image view.
        assertNotNull(list.getChildAt(4).findViewById(R.id.iv_empty));
    }

    @Test
    public void scanStopDialogStopsOnlyOnStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // A one-element array lets both lambdas increment the same counter.
        int[] stops = {0};
        ScanStopDialog keep = new ScanStopDialog(activity);
        keep.setListener(() -> stops[0]++);
        keep.show();
        // Clicking tv_confirm must leave the counter at 0, so this button does not call the
        // listener.
        keep.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, stops[0]);
        ScanStopDialog stop = new ScanStopDialog(activity);
        stop.setListener(() -> stops[0]++);
        stop.show();
        // Clicking tv_cancel on a second dialog calls the listener exactly once.
        stop.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, stops[0]);
    }
}

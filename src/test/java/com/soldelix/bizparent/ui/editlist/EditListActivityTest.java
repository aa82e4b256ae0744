/*
 * Drives EditListActivity for group 7 end to end under Robolectric. Each test seeds photos and
 * relations, opens the screen, and waits until its media rows match the expected md5s. Filter
 * dialogs, the person strip and list rows are clicked through view holders of lists laid out by
 * laidOut. Screens the activity starts are rebuilt from the captured intents, and their results
 * are fed back through receiveResult. Assertions read adapter rows, toasts and the groups,
 * relations and photos stored in the data hub.
 */
package com.soldelix.bizparent.ui.editlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.appcommon.ui.avatar.AvatarActivity;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.soldelix.bizparent.ui.combine.CombineListActivity;
import com.soldelix.bizparent.ui.create.CreateAlbumOrNameActivity;
import com.soldelix.bizparent.ui.editdetail.EditDetailActivity;
import com.soldelix.bizparent.ui.publish.ChooseImageActivity;
import com.soldelix.bizparent.ui.publish.PublishScreens;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.uibase.CopyOnWriteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloud.storage.AppDataHub;

/**
 * /biz/editList as the groups tab opens it (a group id). Not made visible: its list asks for a new
 * layout after every layout (a layout listener posts invalidateItemDecorations), which Robolectric's
 * immediate frames would run without end; lists are laid out by hand instead.
 */
@RunWith(RobolectricTestRunner.class)
public class EditListActivityTest extends PublishScreens {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    private EditListActivity screen;

    /**
     * Creates an empty file in the cache directory so that the photo's path exists. It stores the
     * photo with the given time and type 0, then relates it to groupId with the given publish
     * type; in the filter test, 1 marks the one published photo.
     */
    private void seed(String md5, int groupId, long time, int published) throws Exception {
        File file = new File(app.getCacheDir(), md5 + ".jpg");
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setMd5(md5);
        photo.setPath(file.getPath());
        photo.setTime(time);
        photo.setType(0);
        AppDataHub.getInstance().getPhotoStore().insertOrUpdate(photo);
        GroupRelationInfo relation = new GroupRelationInfo();
        relation.setMd5(md5);
        relation.setGroupId(groupId);
        relation.setPublishType(published);
        AppDataHub.getInstance().getRelationDao().insert(relation);
    }

    /**
     * Looks the list up in a dialog or an activity by the parent's type, then measures it at
     * exactly 1080 by 4000 pixels and lays it out. That makes RecyclerView bind holders, so
     * findViewHolderForAdapterPosition returns the rows these tests click.
     */
    private RecyclerView laidOut(Object parent, int id) {
        RecyclerView list = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The md5s of the media rows. */
    private List<String> shown() {
        List<String> md5s = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Only PhotoFeatureItem rows count; rows of any other type in the adapter are skipped.
        for (Object item : ((CopyOnWriteList) list.getAdapter()).filterByType(PhotoFeatureItem.class)) {
            md5s.add(((PhotoFeatureItem) item).getPhotoInfo().getMd5());
        }
        // The result is sorted, so every expected list compared with it must be written in sorted
        // order.
        md5s.sort(null);
        return md5s;
    }

    /**
     * Stores groups 7 and 8, starts the screen on group 7 through the group_id extra, and waits
     * until the rows are exactly the given md5s, which must be passed in sorted order.
     */
    private void open(String... md5s) throws Exception {
        group(7, "Ann");
        group(8, "Ben");
        Intent intent = new Intent(app, EditListActivity.class).putExtra("group_id", 7);
        screen = Robolectric.buildActivity(EditListActivity.class, intent).create().start().resume().get();
        await(() -> shown().equals(Arrays.asList(md5s)));
    }

    /** Long-presses the media row of that md5: selection mode with it selected. */
    private void select(String md5) {
        RecyclerView list = laidOut(screen, R.id.recycler_view);
        CopyOnWriteList adapter = (CopyOnWriteList) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PhotoFeatureItem && ((PhotoFeatureItem) item).getPhotoInfo().getMd5().equals(md5)) {
                // The scan goes on over every position, so a duplicate md5 would be long-pressed
                // twice.
                list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
            }
        }
        // Lets the main looper run the work the long press posted before the test clicks on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest dialog, which must be an androidx AlertDialog for
     * the cast to pass.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<String> groupMd5s(int groupId) {
        List<String> md5s = new ArrayList<>();
        // Reads the relation store directly, so photos hidden by the screen's filters still count.
        for (GroupRelationInfo relation : AppDataHub.getInstance().getRelationDao().listByGroup(groupId)) {
            md5s.add(relation.getMd5());
        }
        return md5s;
    }

    @Test
    public void filtersByTimeMediaAndClassThenChecksTheSelection() throws Exception {
        long now = System.currentTimeMillis();
        // a1 and a3 are a day old and a4 two days old, while a2 is dated three days after the
        // epoch, far older than the rest. a3 alone is published, and b1 belongs to group 8.
        seed("a1", 7, now - DAY, 0);
        seed("a2", 7, 3 * DAY, 0);
        seed("a3", 7, now - DAY, 1);
        seed("a4", 7, now - 2 * DAY, 0);
        seed("b1", 8, now - DAY, 0);
        open("a1", "a2", "a3", "a4");

        // Time: preset 5 keeps the person's latest day; "last week" drops only the old photo.
        screen.findViewById(R.id.time_filter).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        // Taps preset 5 in the time dialog's list; the done button then applies it.
        laidOut(times, R.id.rv).findViewHolderForAdapterPosition(5).itemView.performClick();
        times.findViewById(R.id.tv_done).performClick();
        // a1 and a3 share group 7's latest day, yesterday, so a4 and a2 drop out.
        await(() -> shown().equals(Arrays.asList("a1", "a3")));
        assertEquals("Each person's latest day", ((TextView) screen.findViewById(R.id.time_filter_text)).getText().toString());
        screen.findViewById(R.id.time_filter).performClick();
        // After the filter is reopened, the test goes on clicking inside the dialog object
        // captured in the first round.
        laidOut(times, R.id.rv).findViewHolderForAdapterPosition(3).itemView.performClick();
        times.findViewById(R.id.tv_done).performClick();
        await(() -> shown().equals(Arrays.asList("a1", "a3", "a4")));

        // Class: the strip's other person shows that person's photo, then back.
        RecyclerView strip = laidOut(screen, R.id.class_filter_recycler_view);
        EditListGroupAvatarAdapter people = (EditListGroupAvatarAdapter) strip.getAdapter();
        // Group 8 sits at position 1 or 2 of the strip, so the first round picks it; -1 makes the
        // second round look up group 7 by id instead.
        for (int position : new int[]{people.getData().get(1).getGroupId() == 8 ? 1 : 2, -1}) {
            int target = position >= 0 ? position : indexOf(people, 7);
            laidOut(screen, R.id.class_filter_recycler_view).findViewHolderForAdapterPosition(target).itemView.performClick();
            // Group 8 shows b1, and group 7 shows a1, a3 and a4, because the time filter chosen
            // earlier still hides a2.
            List<String> expected = people.getData().get(target).getGroupId() == 8 ? Arrays.asList("b1") : Arrays.asList("a1", "a3", "a4");
            await(() -> shown().equals(expected));
        }

        // Media: "published" leaves the published photo.
        screen.findViewById(R.id.media_filter).performClick();
        Dialog media = ShadowDialog.getLatestDialog();
        // Position 1 of the media dialog is the filter that keeps published photos.
        laidOut(media, R.id.rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        media.findViewById(R.id.tv_done).performClick();
        await(() -> shown().equals(Arrays.asList("a3")));

        // The error check on the selected photo takes it out of the group.
        select("a3");
        screen.findViewById(R.id.edit_person_error_check).performClick();
        confirm();
        await(() -> screen.getString(R.string.edit_menu_error_check_success).equals(ShadowToast.getTextOfLatestToast()));
        // a3's relation is gone, while a2, hidden by the filters, is still in the group.
        assertEquals(Arrays.asList("a1", "a2", "a4"), sorted(groupMd5s(7)));
    }

    /**
     * Returns the position of groupId in the strip's data, or -1 when it is absent.
     */
    private static int indexOf(EditListGroupAvatarAdapter people, int groupId) {
        for (int i = 0; i < people.getData().size(); i++) {
            if (people.getData().get(i).getGroupId() == groupId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts in place and returns the same list, so relation lists can be compared regardless of
     * their order.
     */
    private static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }

    @Test
    public void aTappedPhotoOpensItsDetailWithTheDeleteButton() throws Exception {
        seed("a1", 7, 3 * DAY, 0);
        open("a1");
        RecyclerView list = laidOut(screen, R.id.recycler_view);
        // Clicks every media row; with only a1 seeded, that is a single click.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((CopyOnWriteList) list.getAdapter()).getItem(i) instanceof PhotoFeatureItem) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The tap starts the detail screen for a result, and its intent is replayed into a real
        // EditDetailActivity.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditDetailActivity shown = Robolectric.buildActivity(EditDetailActivity.class, detail).setup().get();
        // The detail opened from this list must show its right toolbar icon.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void importsChosenLocalPhotosIntoTheGroup() throws Exception {
        seed("a1", 7, 3 * DAY, 0);
        open("a1");
        // path is the local file expected to come in as a brand-new photo.
        String path = local("new.jpg");
        // a photo the scan holds already, uploaded, in group 8
        String scanned = FileUtils.computeMd5(local("old.jpg"));
        seed(scanned, 8, 2 * DAY, 0);
        PhotoInfo uploaded = new PhotoInfo();
        uploaded.setMd5(scanned);
        // updateEntity with only the md5 and state set marks the stored photo with state 2, which
        // the import must keep.
        uploaded.setState(2);
        AppDataHub.getInstance().getPhotoStore().updateEntity(uploaded);
        screen.findViewById(R.id.add_photo).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, request).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recycler_view);
        // Waits until the grid holds two entries, then picks both.
        await(() -> grid.getAdapter().getItemCount() == 2);
        pick(chooser, 0);
        pick(chooser, 1);
        chooser.findViewById(R.id.finish).performClick();
        // Finishing the chooser after picking must return RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The chooser's result is handed to the list screen together with the original request.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // a1 plus the two picked photos gives three relations in group 7.
        await(() -> groupMd5s(7).size() == 3);
        PhotoInfo imported = AppDataHub.getInstance().getPhotoStore().findByMd5(FileUtils.computeMd5(path));
        assertEquals(path, imported.getPath());
        // the scanned one joins the group too, keeping the scan's record
        assertTrue(groupMd5s(7).containsAll(Arrays.asList(imported.getMd5(), scanned)));
        // State 2 from before the import survives, so the scanned record was kept rather than
        // replaced.
        assertEquals(2, AppDataHub.getInstance().getPhotoStore().findByMd5(scanned).getState());
        // The toast text is built from edit_not_repeat with the count 2.
        await(() -> screen.getString(R.string.edit_not_repeat, 2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFacePickedOnTheAvatarScreenBecomesThePersonsCover() throws Exception {
        seed("a1", 7, 3 * DAY, 0);
        open("a1");
        screen.findViewById(R.id.name).performClick();
        Dialog person = ShadowDialog.getLatestDialog();
        person.findViewById(R.id.iv_headimg).performClick();
        // A one-slot array lets the polling lambda store the request it finds, since locals a
        // lambda captures must be effectively final. The first request found is kept, because the
        // left side of the || stops further reads once the slot is filled.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] request = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        // ARouter runs its interceptors off the main thread before it starts the screen.
        await(() -> request[0] != null || (request[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(AvatarActivity.class.getName(), request[0].intent.getComponent().getClassName());
        // The avatar screen must be requested with code 104.
        assertEquals(104, request[0].requestCode);

        AvatarActivity avatars = Robolectric.buildActivity(AvatarActivity.class, request[0].intent).setup().get();
        // Waits until the avatar list holds its single entry.
        await(() -> ((RecyclerView) avatars.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // Tapping the avatar view inside the first row picks it and finishes the screen.
        laidOut(avatars, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar).performClick();
        assertTrue(avatars.isFinishing());
        // Hands the picked face back to the list screen, whose person dialog is still open for the
        // commit below.
        shadowOf(screen).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());

        person.findViewById(R.id.tv_commit).performClick();
        // Waits until group 7 has a cover path, then checks that the path names an existing file.
        await(() -> AppDataHub.getInstance().getGroupDao().findByGroupId(7).getCoverPath() != null);
        assertTrue(new File(AppDataHub.getInstance().getGroupDao().findByGroupId(7).getCoverPath()).exists());
    }

    /**
     * Finds the toolbar child TextView whose text equals the string resource, and throws an
     * AssertionError naming that text when none matches.
     */
    private static View toolbarText(Activity activity, int text) {
        Toolbar bar = activity.findViewById(R.id.tool_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && activity.getString(text).contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no " + activity.getString(text));
    }

    @Test
    public void theSelectionBecomesANewAlbumAndATakenNameOffersMerging() throws Exception {
        seed("a1", 7, 3 * DAY, 0);
        seed("a2", 7, 3 * DAY, 0);
        open("a1", "a2");
        select("a2");
        screen.findViewById(R.id.edit_create_album).performClick();
        // Create album starts CreateAlbumOrNameActivity with the selection; the same intent is
        // reused for both attempts below.
        Intent next = shadowOf(screen).getNextStartedActivity();
        CreateAlbumOrNameActivity create = Robolectric.buildActivity(CreateAlbumOrNameActivity.class, next).setup().get();

        // A taken name: the smart album dialog; declining the other name offers merging persons.
        ((TextView) create.findViewById(R.id.et_name)).setText("Ann");
        toolbarText(create, R.string.create).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof com.soldelix.bizgroup.dialog.SmartAlbumDialog);
        // Cancels the smart album dialog, then confirms on the dialog shown next, which must start
        // the combine list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(CombineListActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity from the same intent, so the second attempt starts with the same
        // selection.
        create = Robolectric.buildActivity(CreateAlbumOrNameActivity.class, next).setup().get();
        ((TextView) create.findViewById(R.id.et_name)).setText("Trip");
        toolbarText(create, R.string.create).performClick();
        CreateAlbumOrNameActivity created = create;
        // The create screen finishing marks the album as written.
        await(created::isFinishing);
        Integer trip = null;
        // Keeps the id of the group named Trip; trip stays null if no such group was stored.
        for (app.cloud.storage.GroupInfo group : AppDataHub.getInstance().getGroupDao().findAll()) {
            if ("Trip".equals(group.getName())) {
                trip = group.getGroupId();
            }
        }
        assertNotNull(trip);
        // Only a2 was selected, so the new album relates to a2 alone.
        assertEquals(Arrays.asList("a2"), groupMd5s(trip));
    }
}

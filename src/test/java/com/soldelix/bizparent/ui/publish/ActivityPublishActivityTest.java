/*
 * Robolectric end-to-end test of ActivityPublishActivity. It waits for the trial account's class
 * to load and registers a school for it on the test server. It then selects the class and waits
 * for the recognizer. The photos are passed through ItemRepository instead of the intent. A
 * synthetic tone is fed to ShadowAudioRecord so the voice panel dictates into the touched title.
 * Publishing must leave one queued task whose fields are checked.
 */
package com.soldelix.bizparent.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.uibase.helper.RecognizerManager;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;

import app.resource.ids.IdIds;

/** A class activity started by its intent, its title dictated through the microphone panel, queued to the class. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPublishActivityTest extends PublishScreens {

    @After
    public void clearAudio() {
        // The audio source is static Robolectric state, so clearing it keeps this clip from being
        // read in other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void queuesTheDictatedActivityWithItsPhotosToTheClass() throws Exception {
        String uid = DataCenter.getInstance().getAccountId();
        // Entities of type 4 related to the account load asynchronously after login. The first
        // one's uid is used as the class id.
        await(() -> !DataCenter.getAccountStorage().getEntityStore().getRelatedEntitiesOfType(uid, 4).isEmpty());
        String classId = DataCenter.getAccountStorage().getEntityStore().getRelatedEntitiesOfType(uid, 4).get(0).getUid();
        // The relation store only finds the class after the server knows its school and
        // loadRelations has run, so both happen before the await.
        server.addSchool(classId, "Sunny school");
        DataCenter.getInstance().loadRelations();
        await(() -> DataCenter.getAccountStorage().getRelationStore().findEntityA(classId) != null);
        DataCenter.getAccountStorage().selectEntity(classId);
        // Both conditions must hold before the screen opens: the class is selected, and a
        // recognizer exists for dictation.
        await(() -> classId.equals(DataCenter.getAccountStorage().getCurrentEntityId())
                && RecognizerManager.getInstance().getRecognizer() != null);
        group(7, "Leo");
        ArrayList<PhotoFeatureItem> photos = new ArrayList<>();
        for (String md5 : Arrays.asList("p1", "p2")) {
            PhotoFeatureItem item = new PhotoFeatureItem();
            item.setPhotoInfo(photo(md5, 7, 1000, 0));
            // Each item carries group 7, the group created just above.
            item.setGroupIds(new java.util.HashSet<>(Arrays.asList(7)));
            photos.add(item);
        }
        // The screen takes its photos from ItemRepository, so they are set before the activity is
        // built.
        ItemRepository.setItems(photos);
        ActivityPublishActivity activity = Robolectric.buildActivity(ActivityPublishActivity.class,
                new android.content.Intent(app, ActivityPublishActivity.class)).setup().get();
        TextView classText = activity.findViewById(R.id.tv_class);
        // The class name appears only after asynchronous loading.
        await(() -> classText.getText().length() > 0);

        // 0.5 s of 440 Hz then 0.5 s of silence at 16 kHz, dictated into the touched title
        short[] clip = new short[16000];
        // 16000 samples at 16 kHz is one second. Only the first 8000 samples are filled, at
        // amplitude 8000, so the last 8000 stay zero.
        for (int i = 0; i < 8000; i++) {
            clip[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        }
        int[] fed = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read returns min(size, remaining) samples and 0 once the clip is used up.
                // With reads of 1024, fifteen reads take 15360 samples and the sixteenth returns
                // 640, so fed reaches 16000.
                int n = Math.min(size, clip.length - fed[0]);
                System.arraycopy(clip, fed[0], data, offset, n);
                fed[0] += n;
                return n;
            }
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        EditText title = activity.findViewById(R.id.et_title);
        // Touching the title makes it the field that dictation writes into.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ViewGroup panel = activity.findViewById(R.id.fl_bg);
        // The first click starts recording. The test waits until every sample has been read, then
        // a second click stops recording.
        panel.findViewById(IdIds.fl_audio).performClick();
        await(() -> fed[0] == clip.length);
        panel.findViewById(IdIds.fl_audio).performClick();
        // The title must read exactly "440 Hz. ", including the trailing space, and the queued
        // task keeps that same text.
        await(() -> "440 Hz. ".equals(title.getText().toString()));
        ((EditText) activity.findViewById(R.id.et_desc)).setText("Races and games");

        // tv_right publishes, and the task is queued asynchronously.
        activity.findViewById(R.id.tv_right).performClick();
        await(() -> queued().size() == 1);
        PublishInfo task = queued().get(0);
        assertEquals(7, task.getCategory());
        assertEquals("440 Hz. ", task.getTitle());
        assertEquals("Races and games", task.getDesc());
        assertEquals(Arrays.asList(classId), task.getClassIds());
        assertEquals(3, task.getType());
        // Resources keep the photos' order, so p2 is second.
        assertEquals("p2", task.getResourceList().get(1).getMd5());
    }
}

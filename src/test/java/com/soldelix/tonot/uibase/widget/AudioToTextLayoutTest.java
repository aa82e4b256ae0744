/*
 * Runs one end-to-end dictation test of AudioToTextLayout. A local server replacement answers a
 * trial login so that an account is set, microphone permission is granted, and the test waits for
 * RecognizerManager to hold a recognizer. A synthetic three-second clip is then fed through
 * ShadowAudioRecord, and the test clicks the microphone view, waits until the clip is consumed,
 * and clicks it again. Meanwhile the listener rebuilds the neighbouring EditText from a saved
 * prefix, and the assertion expects each tone's text appended after the field's earlier text.
 */
package com.soldelix.tonot.uibase.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.uibase.helper.RecognizerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import app.base.display.AppProperties;
import app.cache.common.AccountInfo;
import app.network.config.server.url.ServerConfig;
import app.resource.ids.IdIds;
import server.ServerReplacement;

/** Dictation through the microphone panel, the recorder fed by the host's AudioRecord source. */
@RunWith(RobolectricTestRunner.class)
public class AudioToTextLayoutTest {
    /**
     * Started inside the test on the port taken from ServerConfig.BASE_URL, and stopped in
     * tearDown.
     */
    private final ServerReplacement server = new ServerReplacement();

    @After
    public void tearDown() {
        // Removes the fed source and stops the server so that neither carries over into later
        // tests, even when the test fails.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void recordedTonesLandInTheFieldAfterItsText() throws Exception {
        server.start(java.net.URI.create(ServerConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        LoginResponse login = RetrofitClient.instance().createApiService(LoginService.class)
                .trialLogin(new LoginService.AreaInfo("Zhejiang", "Hangzhou", "Xihu")).blockingFirst();
        DataCenter.getInstance().setAccount(AccountInfo.fromLoginResponse(login));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Polls up to 500 times at 10 ms, about 5 s, for a recognizer to appear, and goes on
        // regardless once that time is up.
        for (int i = 0; i < 500 && RecognizerManager.getInstance().getRecognizer() == null; i++) {
            Thread.sleep(10);
        }
        // 0.5 s of 440 Hz, 2 s of silence, 0.5 s of 880 Hz at 16 kHz, then nothing more.
        short[] clip = new short[48000];
        // At 16 kHz, 8000 samples last 0.5 s. The 440 Hz tone fills samples 0..7999 and the 880 Hz
        // tone fills 40000..47999, leaving 32000 zero samples (2 s) between them; amplitude 8000
        // is about a quarter of full scale.
        for (int i = 0; i < 8000; i++) {
            clip[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            clip[40000 + i] = (short) (8000 * Math.sin(2 * Math.PI * 880 * i / 16000.0));
        }
        // A one-element array, so the anonymous source can advance the read position.
        int[] fed = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Copies at most what is left of the clip, and once all 48000 samples are given
                // every further read returns 0.
                int n = Math.min(size, clip.length - fed[0]);
                System.arraycopy(clip, fed[0], data, offset, n);
                fed[0] += n;
                return n;
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText field = new EditText(activity);
        field.setText("Note: ");
        // An empty attribute set from Robolectric, since the layout is made in code rather than
        // inflated.
        AudioToTextLayout layout = new AudioToTextLayout(activity, Robolectric.buildAttributeSet().build());
        root.addView(field);
        root.addView(layout);
        activity.setContentView(root);
        // Holds the field's text as it stood before the current piece of dictation.
        String[] prefix = {""};
        layout.setListener(new AudioToTextLayout.AudioToTextListener() {
            // onStart2 and onResult save the field's current text as the prefix, and onError
            // replaces the field with that prefix plus the given text.
            public void onStart2() { prefix[0] = field.getText().toString(); }
            public void onError(String text) { field.setText(prefix[0] + text); }
            public void onResult(String text) { prefix[0] = field.getText().toString(); }
            public void onNext() { }
        });

        layout.findViewById(IdIds.fl_audio).performClick();
        // Waits up to about 5 s for the whole clip to be read before the second click.
        for (int i = 0; i < 500 && fed[0] < clip.length; i++) {
            Thread.sleep(10);
        }
        layout.findViewById(IdIds.fl_audio).performClick();
        // Idles the main looper between sleeps so work posted to the main thread can run. It stops
        // once the field ends with the second tone's text, or after about 5 s.
        for (int i = 0; i < 500 && !field.getText().toString().endsWith("880 Hz. "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Note: 440 Hz. 880 Hz. ", field.getText().toString());
    }
}

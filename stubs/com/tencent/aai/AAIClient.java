package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.audio.buffer.AudioFlowCache;
import app.audio.buffer.ShortChunk;
import app.audio.capture.AudioSource;
import app.audio.error.AudioRecognizeException;
import app.audio.flow.AudioFlowListener;

/**
 * Stand-in for the Tencent Cloud real-time speech recognition client. No cloud speech service can
 * be had here, so the audio is recognised in place: the request's audio source (the app's own
 * recorder) is read until the request is stopped and cut into 100 ms slices by the app's
 * AudioFlowCache. A slice whose mean amplitude reaches VOICE_LEVEL is speech; a sentence ends after
 * the configured silence or at the stop. What the stand-in "hears" in a sentence is the pitch of
 * its voice, counted from zero crossings, in Hz rounded to tens: "440 Hz. ". Each speech slice
 * reports the sentence so far, each sentence is reported once, and the stop reports the whole text.
 */
public class AAIClient {
    private static final int VOICE_LEVEL = 500;

    private final Context context;
    private final String secretId;
    private final String secretKey;
    private final Set<Integer> stopRequests = ConcurrentHashMap.newKeySet();

    public AAIClient(Context context, String secretId, String secretKey) {
        this.context = context;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    /** Records and recognises on the calling thread until stopAudioRecognize is called for the request. */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener listener,
                                    AudioRecognizeConfiguration configuration) {
        AudioSource source = request.getAudioSource();
        int rate = request.getTemplate().getEngineModelType().sampleRate;
        int slice = rate / 10;
        Sentences sentences = new Sentences(request, listener, rate,
                Math.max(1, configuration.getMinAudioFlowSilenceTime() / 100));
        AudioFlowCache cache = new AudioFlowCache(slice, rate, sentences);
        String flow = String.valueOf(request.getRequestId());
        cache.open(flow);
        try {
            source.start();
        } catch (AudioRecognizeException e) {
            listener.onFailure(request, new ClientException(e.getCode(), e.getMessage()), null);
            return;
        }
        short[] buffer = new short[Math.max(slice, source.getBufferSize())];
        try {
            while (!stopRequests.remove(request.getRequestId())) {
                int read = source.read(buffer, buffer.length);
                if (read < 0) {
                    listener.onFailure(request, new ClientException(read, "audio read failed"), null);
                    return;
                }
                if (read == 0) {
                    Thread.sleep(10);
                }
                cache.write(flow, buffer, 0, read);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            source.stop();
        }
        cache.finish(flow);
        listener.onSuccess(request, sentences.text.toString());
    }

    public boolean stopAudioRecognize(int requestId) {
        return stopRequests.add(requestId);
    }

    private static final class Sentences implements AudioFlowListener {
        final AudioRecognizeRequest request;
        final AudioRecognizeResultListener listener;
        final int rate;
        final int silenceSlices;
        final List<short[]> voice = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
        int silentRun;
        int seq;

        Sentences(AudioRecognizeRequest request, AudioRecognizeResultListener listener, int rate, int silenceSlices) {
            this.request = request;
            this.listener = listener;
            this.rate = rate;
            this.silenceSlices = silenceSlices;
        }

        @Override
        public void onChunk(String flow, int index, ShortChunk chunk) {
            if (isVoice(chunk.getData())) {
                voice.add(chunk.getData());
                silentRun = 0;
                listener.onSliceSuccess(request, new AudioRecognizeResult(heard()), seq);
            } else if (!voice.isEmpty() && ++silentRun >= silenceSlices) {
                endSentence();
            }
        }

        @Override
        public void onLastChunk(String flow, int index, ShortChunk chunk) {
            if (isVoice(chunk.getData())) {
                voice.add(chunk.getData());
            }
            if (!voice.isEmpty()) {
                endSentence();
            }
        }

        private void endSentence() {
            String sentence = heard();
            listener.onSegmentSuccess(request, new AudioRecognizeResult(sentence), seq++);
            text.append(sentence);
            voice.clear();
            silentRun = 0;
        }

        private static boolean isVoice(short[] samples) {
            long sum = 0;
            for (short s : samples) {
                sum += Math.abs(s);
            }
            return samples.length > 0 && sum / samples.length >= VOICE_LEVEL;
        }

        private String heard() {
            long crossings = 0;
            long count = 0;
            for (short[] samples : voice) {
                for (int i = 1; i < samples.length; i++) {
                    if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                        crossings++;
                    }
                }
                count += samples.length;
            }
            long hz = Math.round(crossings * (double) rate / (2.0 * count) / 10.0) * 10;
            return hz + " Hz. ";
        }
    }
}

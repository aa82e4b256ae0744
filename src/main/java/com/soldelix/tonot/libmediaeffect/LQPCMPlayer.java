/*
 * Plays raw PCM through an AudioTrack in streaming mode at 44100 Hz with 16-bit stereo samples.
 * start creates and plays the track, write pushes buffers into it, and stop halts and releases it.
 * The track field doubles as the state: start fails while a track exists, and write and stop fail
 * without one.
 */
package com.soldelix.tonot.libmediaeffect;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

final public class LQPCMPlayer {
    private AudioTrack mAudioTrack = null;
    public final boolean start() {
        if (null != mAudioTrack) {
            return false;
        }

        final int base = AudioFormat.CHANNEL_IN_STEREO|AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(44100, base, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            return false;
        }

        try {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    base, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        } catch (IllegalArgumentException | IllegalStateException e) {
            mAudioTrack = null;
            return false;
        }
        return true;
    }

    public final boolean stop() {
        if (null == mAudioTrack) {
            return false;
        }

        try {
            mAudioTrack.stop();
        } catch (IllegalStateException e) {
            // If stop throws, the track is neither released nor cleared, so start keeps refusing
            // until a later stop succeeds.
            return false;
        }

        mAudioTrack.release();
        mAudioTrack = null;
        return true;
    }

    public final boolean write(ByteBuffer data) {
        if (null != mAudioTrack) {
            // Sends the buffer's full capacity, read from position 0, and resets the position to 0
            // afterwards. Returns true only when the track reports more than zero bytes written.
            data.position(0);
            byte[] buffer = new byte[data.capacity()];
            data.get(buffer);
            data.position(0);
            if (0 < mAudioTrack.write(buffer, 0, buffer.length)) {
                return true;
            }
        }
        return false;
    }
}

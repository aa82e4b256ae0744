/*
 * Drives an Android H.264 ("video/avc") MediaCodec encoder that takes raw YUV420 semi-planar
 * frames through byte buffers and hands each encoded output to a native callback. Call init first.
 * Then, for each frame, call getInputBuffer, fill the buffer, call queueInputBuffer, and call
 * encodeFrame to drain output. Call release at the end. getInputBuffer and queueInputBuffer share
 * mInputBufferIndex, so each queue must follow exactly one successful get.
 */
package com.soldelix.tonot.libmediaeffect;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.winom.olog.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class LQVideoEncoder {
    /**
     * Stays null until init creates the codec, and init puts it back to null on every failure
     * path.
     */
    private MediaCodec mEncoder = null;
    /**
     * Holds the index of the input buffer dequeued by getInputBuffer and not yet queued; -1 means
     * no buffer is pending.
     */
    private int mInputBufferIndex = -1;
    /**
     * These are frame type codes passed to FrameEncoded; encodeFrame only ever produces
     * FRAME_SPSPPS, FRAME_I or FRAME_P.
     */
    private static final int FRAME_ERROR = 0;
    private static final int FRAME_DEFAULT = 1;
    private static final int FRAME_I = 2;
    private static final int FRAME_P = 3;
    private static final int FRAME_B = 4;
    private static final int FRAME_SPSPPS = 5;
    private static final int FRAME_IDRFRAME = 6;
    private static final String MIME_TYPE = "video/avc";
    /**
     * MediaCodec timeouts are in microseconds, so each output dequeue waits at most 40 ms.
     */
    private static final long TIMEOUT = 40*1000;
    /**
     * A single BufferInfo is reused, and every dequeueOutputBuffer call overwrites it.
     */
    private MediaCodec.BufferInfo mEncodeBufferInfo= new MediaCodec.BufferInfo();
    private static final String TAG = "LQVideoEncoder";

    /**
     * The callback value is an opaque handle from the caller, passed through to native code
     * unchanged along with the buffer, its valid size, its timestamp and a FRAME_* code.
     */
    private static native void FrameEncoded(long callback, ByteBuffer data, int size, long pts, int type);

    /**
     * Scans the platform codec list in order and returns the first encoder whose supported types
     * match the MIME type, ignoring case; returns null when none does.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int codecsCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecsCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) continue;
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) return codecInfo;
            }
        }
        return null;
    }

    /**
     * Drains every output buffer that becomes ready within TIMEOUT and stops at the first negative
     * index, such as a try-again or a format or buffer change result. The output buffer array is
     * fetched once, before the loop.
     */
    public final void encodeFrame(long callback) {
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encodeOutputBufferIndex = mEncoder.dequeueOutputBuffer(mEncodeBufferInfo, TIMEOUT);
            if (encodeOutputBufferIndex < 0) break;
            boolean keyframe = (mEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            long pts = mEncodeBufferInfo.presentationTimeUs;
            ByteBuffer buffer = encoderOutputBuffers[encodeOutputBufferIndex];
            // codec config buffers carry SPS/PPS, others are I or P frames
            FrameEncoded(callback, buffer, mEncodeBufferInfo.size,
                    pts, ((mEncodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) ? FRAME_SPSPPS :
                            (keyframe ? FRAME_I : FRAME_P));
            // Each buffer must go back to the codec after the callback returns, or the encoder
            // runs out of output buffers; false means there is no surface to render to.
            mEncoder.releaseOutputBuffer(encodeOutputBufferIndex, false);
        }
    }

    /**
     * Blocks with no timeout (-1) until an input buffer is free, then resets its position and
     * limit so the caller writes from offset 0. Returns null only if the dequeue gives a negative
     * index.
     */
    public final ByteBuffer getInputBuffer() {
        mInputBufferIndex = mEncoder.dequeueInputBuffer(-1);
        if (mInputBufferIndex >= 0) {
            ByteBuffer buffer = mEncoder.getInputBuffers()[mInputBufferIndex];
            buffer.position(0);
            buffer.clear();
            return buffer;
        }
        mInputBufferIndex = -1;
        return null;
    }

    /**
     * Returns true only after the codec is created, configured and started. Any failed step logs
     * an error (except the color format check), releases the codec if it exists, and returns
     * false.
     */
    public final boolean init(int width, int height, int frameRate, int bitRate, int iFrameInterval) {
        MediaCodecInfo codecInfo = selectCodec(MIME_TYPE);
        if (codecInfo == null) {
            Log.error(TAG, "get codec info null");
            return false;
        }
        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MIME_TYPE);
        boolean needInputSurface = false;
        // The chosen encoder must list COLOR_FormatYUV420SemiPlanar, because the format set below
        // requests exactly that input layout.
        for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
            if (codecCapabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                needInputSurface = true;
                break;
            }
        }
        if (!needInputSurface) return false;
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException ex) {
            Log.error(TAG, "create encoder error " + ex.toString());
            mEncoder = null;
            return false;
        }
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // On API 21 and above, constant-quality bitrate mode is preferred, then CBR. Otherwise
            // the codec default stays.
            if (Build.VERSION.SDK_INT >= 21) {
                MediaCodecInfo.EncoderCapabilities encoderCapabilities = codecCapabilities.getEncoderCapabilities();
                if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                    Log.info(TAG, "bitrate mode: constant quality");
                    mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                }
                else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                    Log.info(TAG, "bitrate mode: variable bitrate");
                    mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                } else
                    Log.info(TAG, "bitrate mode: default");
            }
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            // The null surface and crypto arguments mean input arrives through the byte buffers
            // from getInputBuffer.
            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception ex) {
            Log.error(TAG, "configure encoder error " + ex.toString());
            mEncoder.release();
            mEncoder = null;
            return false;
        }
        try {
            mEncoder.start();
        } catch (Exception ex) {
            Log.error(TAG, "start encoder error " + ex.toString());
            mEncoder.release();
            mEncoder = null;
            return false;
        }
        return true;
    }

    /**
     * Submits byteCount bytes starting at offset 0, with timeUs as the presentation time. The
     * index is reset to -1 so the same buffer cannot be queued twice; a call without a pending
     * buffer only logs.
     */
    public final void queueInputBuffer(int byteCount, long timeUs) {
        if (mInputBufferIndex >= 0) {
            mEncoder.queueInputBuffer(mInputBufferIndex, 0, byteCount, timeUs, 0);
            mInputBufferIndex = -1;
        } else {
            Log.error(TAG, "input buffer index error");
        }
    }

    /**
     * Errors from stop are logged and do not prevent release from running.
     */
    public final void release() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception ex) {
                Log.error(TAG, "stop encoder error " + ex.toString());
            }
            mEncoder.release();
        }
    }
}

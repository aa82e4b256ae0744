package host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * A video taken with the device's camera (Start's file: step for a name ending in .mp4): the
 * camera adds it to the media store as a video, which files it in PATH's folder, and writes it
 * there; the media scanner fills in its size, type and duration. On a phone the media framework
 * reads the file's container; Robolectric reads none, so the host registers the video's facts
 * with Robolectric's media shadows under its path: duration, size, bitrate, date and a frame in
 * the video's own colour (MediaMetadataRetriever, which gives that one frame at every
 * millisecond), a video and an audio track and their samples, which are the file's bytes
 * (MediaExtractor), and the phone's H.264 decoder and encoder (MediaCodecList, MediaCodec).
 * As a phone reads any file's container, whenever the file was made, the host recognises a
 * recorded video by its content wherever it lies: its head (the first frame's) names its colour,
 * and the rest of the head is what the camera's encoders give for that colour; a file it has not
 * registered that begins so (a copy, a download, or the compressor's output, which begins with the
 * head of the first frame the H.264 stand-in keeps) gets that video's facts when the app opens it
 * with MediaMetadataRetriever or MediaExtractor (the shadows below, the start's only), its tracks
 * and bitrate from its bytes.
 */
public final class CameraVideo {
    static final int WIDTH = 1920;
    static final int HEIGHT = 1080;
    static final int DURATION_MS = 5000;
    static final int FRAME_RATE = 30;
    static final int VIDEO_BITRATE = 7872000;
    static final int AUDIO_BITRATE = 128000;
    /** One video sample: a frame at the video's bitrate. */
    static final int SAMPLE = VIDEO_BITRATE / 8 / FRAME_RATE;
    /** The audio track's bytes, the last of every file made from a recorded video. */
    static final int AUDIO_BYTES = AUDIO_BITRATE / 8 / 1000 * DURATION_MS;
    /** The bytes that tell a recorded video: the head of its first frame, smaller than any frame the encoder keeps. */
    static final int HEAD = 4096;
    private static boolean codecs;
    /** The paths registered so far. */
    private static final Set<String> known = new HashSet<>();

    private CameraVideo() {
    }

    /** Records the video at PATH (relative to external storage) whose frames are all COLOUR. */
    static void record(File path, int colour) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.RELATIVE_PATH, path.getParent());
        video.put(MediaStore.MediaColumns.DISPLAY_NAME, path.getName());
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // the samples as the camera's encoders give them, the video's then the audio's
        byte[] samples = samples(colour, SAMPLE * FRAME_RATE / 1000 * DURATION_MS + AUDIO_BYTES);
        File file;
        try (OutputStream out = resolver.openOutputStream(uri);
             Cursor entry = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            out.write(samples);
            entry.moveToFirst();
            file = new File(entry.getString(0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        register(file.getPath(), colour, samples);
        // then the phone's media scanner reads the written file into the entry
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.MediaColumns.SIZE, file.length());
        scanned.put(MediaStore.MediaColumns.WIDTH, WIDTH);
        scanned.put(MediaStore.MediaColumns.HEIGHT, HEIGHT);
        scanned.put(MediaStore.MediaColumns.DURATION, DURATION_MS);
        scanned.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        resolver.update(uri, scanned, null, null);
    }

    /** The first COUNT bytes a video recorded in COLOUR begins with: its colour, then the encoders' output. */
    private static byte[] samples(int colour, int count) {
        byte[] samples = new byte[count];
        new Random(colour).nextBytes(samples);
        ByteBuffer.wrap(samples).putInt(colour);
        return samples;
    }

    /** Registers a recorded video's facts for PATH when the file there begins as one does. */
    static synchronized void recognise(String path) {
        byte[] head = new byte[HEAD];
        try (InputStream in = new FileInputStream(path)) {
            if (!known.contains(path) && in.readNBytes(head, 0, HEAD) == HEAD) {
                int colour = ByteBuffer.wrap(head).getInt();
                if (Arrays.equals(head, samples(colour, HEAD))) {
                    register(path, colour, Files.readAllBytes(new File(path).toPath()));
                }
            }
        } catch (IOException | RuntimeException noFile) {
            // no file there to read: the shadows answer as they would
        }
    }

    private static synchronized void register(String path, int colour, byte[] samples) {
        known.add(path);
        int videoBytes = samples.length - AUDIO_BYTES;
        int videoBitrate = (int) (videoBytes * 8000L / DURATION_MS);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION_MS));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(WIDTH));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(HEIGHT));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                String.valueOf(videoBitrate + AUDIO_BITRATE));
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DATE, date.format(new Date()));
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(colour);
        for (long ms = 0; ms <= DURATION_MS; ms++) {
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000, frame);
        }

        MediaFormat videoTrack = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
        videoTrack.setLong(MediaFormat.KEY_DURATION, DURATION_MS * 1000L);
        videoTrack.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        videoTrack.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        videoTrack.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE);
        ShadowMediaExtractor.addTrack(source, videoTrack, Arrays.copyOfRange(samples, 0, videoBytes));
        MediaFormat audioTrack = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        audioTrack.setLong(MediaFormat.KEY_DURATION, DURATION_MS * 1000L);
        audioTrack.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE);
        ShadowMediaExtractor.addTrack(source, audioTrack, Arrays.copyOfRange(samples, videoBytes, samples.length));

        if (!codecs) {
            codecs = true;
            addCodec("c2.android.avc.decoder", false);
            addCodec("c2.android.avc.encoder", true);
        }
    }

    private static void addCodec(String name, boolean encoder) {
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT))
                        .setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // MediaCodec.create*ByType finds the codec by its type
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE, new H264());
        if (encoder) {
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
        } else {
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
        }
    }

    /**
     * The H.264 codec as far as the host stands in for it: the decoder hands each sample on as
     * its frame; the encoder keeps of each frame the bytes its configured bitrate and frame rate
     * give one frame.
     */
    private static final class H264 implements ShadowMediaCodec.CodecConfig.Codec {
        private int frameBytes = Integer.MAX_VALUE;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            if ((flags & MediaCodec.CONFIGURE_FLAG_ENCODE) != 0) {
                frameBytes = format.getInteger(MediaFormat.KEY_BIT_RATE) / 8 / format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            in.limit(in.position() + Math.min(in.remaining(), Math.min(frameBytes, out.remaining())));
            out.put(in);
        }
    }

    /** MediaMetadataRetriever, recognising a recorded video wherever it lies. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource dataSource) {
            recognise(ReflectionHelpers.getField(dataSource, "dataSource"));
            super.setDataSource(dataSource);
        }
    }

    /** MediaExtractor, recognising a recorded video wherever it lies. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            recognise(path);
            super.setDataSource(path);
        }
    }
}

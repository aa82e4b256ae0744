package host;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The phone's microphone (README, "Start"), which Robolectric's AudioRecord records from: it
 * records at the recording's rate, so a read waits as long as its samples take to be spoken, and
 * hears silence, except a tone of the pitch given to {@link #hear} until that tone ends.
 */
final class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {
    private volatile int pitch;
    private volatile long until;
    private long phase;

    /** A tone of {@code hz} for the next {@code millis} ms, as a user speaking into the phone. */
    void hear(int hz, long millis) {
        pitch = hz;
        until = System.currentTimeMillis() + millis;
    }

    @Override
    public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return record(record.getSampleRate(), data, offset, size);
            }
        };
    }

    private synchronized int record(int rate, short[] data, int offset, int size) {
        try {
            Thread.sleep(size * 1000L / rate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        boolean tone = System.currentTimeMillis() < until;
        for (int i = 0; i < size; i++, phase++) {
            data[offset + i] = tone ? (short) (8000 * Math.sin(2 * Math.PI * pitch * phase / rate)) : 0;
        }
        return size;
    }
}

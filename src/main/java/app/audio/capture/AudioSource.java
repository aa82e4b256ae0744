/*
 * Contract for a sample source: start it, read shorts into an array, then stop it, with
 * getBufferSize suggesting a read length.
 */
package app.audio.capture;

import app.audio.error.AudioRecognizeException;

public interface AudioSource {

    int read(short[] ray,int size);

    /**
     * @see android.media.AudioRecord#startRecording()
     */
    void start() throws AudioRecognizeException;
    void stop();
    int getBufferSize();
}

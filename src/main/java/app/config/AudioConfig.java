package app.config;

/** Recording format of the speech input: 16 kHz, the rate of the 16K engine model. */
public final class AudioConfig {
    private AudioConfig() {
    }

    public static int getSampleRate() {
        return 16000;
    }
}

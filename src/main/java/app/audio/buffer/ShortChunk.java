/*
 * Wraps one chunk of samples, holding the array as given.
 */
package app.audio.buffer;

public class ShortChunk {
    private final short[] data;

    public ShortChunk(short[] data) {
        this.data = data;
    }

    public short[] getData() {
        return data;
    }
}

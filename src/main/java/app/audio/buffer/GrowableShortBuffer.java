/*
 * Append-only short array that allocates its storage on first use and grows it on demand.
 * readRange copies out any range of the samples written so far.
 */
package app.audio.buffer;

/**
 * 属于线程不安全的类，外部需要加锁控制
 */
public class GrowableShortBuffer {
    private short[] data;
    private int length;
    private final int capacity;

    public GrowableShortBuffer(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Allocation is lazy, so after clear the next access allocates a fresh array of the initial
     * capacity.
     */
    private short[] ensureArray(){
        if(data == null){
            data = new short[capacity];
        }
        return data;
    }

    public short[] readRange(int from,int len){
        // Out-of-range requests return null instead of throwing, and a zero length inside the data
        // gives an empty array.
        if(from < 0 || len < 0 || from + len > length) return null;
        short[] ray = new short[len];
        System.arraycopy(ensureArray(), from, ray, 0, len);
        return ray;
    }

    public int getLength(){
        return length;
    }


    public String toString(){
        return "capacity = "+ ensureArray().length+", len = "+length;
    }

    // Write to the end
    public void append(short[] ray, int from, int len) {
        if(ray == null) return;
        if(from < 0 || from > ray.length || len < 0 || from+len < 0 || from + len > ray.length) throw new IndexOutOfBoundsException();

        final int newSize = length+len;
        // Example: capacity 100 and length 90, appending 30 needs 120, so grow doubles the array
        // to 200; appending 250 instead needs 340, which exceeds 200, so 340 is used.
        if(newSize > ensureArray().length) {
            grow(newSize);
        }

        System.arraycopy(ray, from, ensureArray(), length, len);
        this.length = newSize;
    }

    public void clear(){
        length = 0;
        data = null;
    }

    private void grow(int minSize){
        int newCapacity = ensureArray().length*2;
        // The max covers a doubled size still too small, including an initial capacity of 0, where
        // doubling stays 0.
        newCapacity = Math.max(newCapacity,minSize);
        short[] newMem = new short[newCapacity];
        System.arraycopy(ensureArray(), 0, newMem,0,length);
        this.data = newMem;
    }

}

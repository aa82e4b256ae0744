/*
 * Fixed-capacity ring of shorts that keeps only the latest samples, overwriting the oldest once
 * full. readAll returns the kept samples from oldest to newest.
 */
package app.audio.buffer;

/**
 * 线程不安全
 */
public class ShortRingBuffer {
    private final int capacity;
    private int length;
    private int front;
    private int rear;
    private short[]data;

    public ShortRingBuffer(int capacity) {
        this.capacity = capacity;
        length = 0;
        front = 0;
        rear = 0;
        data = new short[capacity];
    }

    /**
     * front is the oldest sample, rear is the next write position and length is the count kept, at
     * most capacity.
     */
    public void write(short[] ray){
        if(ray == null) return;
        // An input longer than the ring keeps only its last capacity samples, laid out from index
        // 0.
        if(ray.length > capacity){
            System.arraycopy(ray, ray.length - capacity, data, 0, capacity);
            length = capacity;
            front = 0;
            rear = capacity;
        } else if (rear + ray.length <= capacity) {
            System.arraycopy(ray, 0, data, rear, ray.length);
            length = Math.min(length+ray.length, capacity);
            rear = rear + ray.length;
            // Once full, the oldest sample sits where the next write goes, so front follows rear.
            front = (length == capacity) ? rear : front;
        } else{
            // Splits the copy at the end of the array. Example: capacity 8, rear 6 and 5 samples
            // put 2 at 6..7 and 3 at 0..2, and rear becomes 11 % 8 = 3.
            System.arraycopy(ray, 0, data, rear, capacity - rear);
            System.arraycopy(ray, capacity - rear, data, 0, ray.length - capacity + rear);
            length = Math.min(length+ray.length, capacity);
            rear = (rear + ray.length) % capacity;
            front = (length == capacity) ? rear : front;
        }
    }

    public short[] readAll(){
        if(length == 0) return new short[0];
        short[] ray = new short[length];
        System.out.println(String.format("front=%d, rear = %d, len = %d",front,rear,length));
        // rear > front means the samples are contiguous; otherwise they run from front to the end
        // and continue at index 0.
        if(rear > front){
            System.arraycopy(data, front, ray, 0, ray.length);
        }else{
            System.arraycopy(data, front, ray, 0, capacity - front);
            System.arraycopy(data, 0, ray, capacity - front, length - capacity + front);
        }
        return ray;
    }

    public int getLength(){
        return length;
    }


    public String toString(){
        return "capacity = "+ data.length+", len = "+length;
    }

    /**
     * Only resets the indexes; old values stay in the array and are overwritten by later writes.
     */
    public void clear(){
        length = 0;
        front = 0;
        rear = 0;
    }

}

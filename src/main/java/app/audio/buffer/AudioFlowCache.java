/*
 * Keeps named audio flows, each an append-only sample buffer that is cut into fixed-size chunks.
 * Callers open an id, write samples to it and then finish it. Each write hands every newly
 * completed chunk to the listener with its index, and finish hands over whatever tail is left as
 * the last chunk. All samples stay in the buffer, so read can fetch any earlier range, and
 * getChunkInfo reports progress.
 */
package app.audio.buffer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.audio.flow.AudioFlowListener;
import app.log.AppLogger;

/**
 * 用于管理音频流的写入和回调
 */
public class AudioFlowCache {
    private final Logger log = LoggerFactory.getLogger(AudioFlowCache.class);
    private final int chunkSize;
    private final int capacity;
    /**
     * Each FlowEntry reads this field at emit time, so setListener also affects flows that are
     * already open; while it is null, chunks are counted but not delivered.
     */
    private AudioFlowListener listener;
    private final Map<String,FlowEntry> flows;

    /**
     * One flow's state; append, finish, getChunkInfo and reset lock on the entry, and listener
     * callbacks run while that lock is held.
     */
    class FlowEntry {
        final String name;
        final GrowableShortBuffer buffer;
        boolean closed;
        final int chunkSize;
        /**
         * Number of chunks already emitted, so samples in [0, chunkCount*chunkSize) have been
         * delivered and the rest are pending.
         */
        int chunkCount;

        FlowEntry(String name,int chunkSize,int capacity){
            this.name = name;
            buffer = new GrowableShortBuffer(capacity);
            closed = false;
            this.chunkSize = chunkSize;
            chunkCount = 0;
        }

        /**
         * Returns -1 for a null array or a closed flow, otherwise the total number of chunks
         * emitted so far.
         */
        synchronized int append(short[] ray,int from,int len){
            if( ray == null) return -1;
            if(closed) return -1;
            // Checks the range here as well as in the buffer; from+len < 0 catches int overflow of
            // the sum.
            if(from < 0 || from > ray.length || len < 0 || from+len < 0 || from + len > ray.length) throw new IndexOutOfBoundsException();

            buffer.append(ray,from,len);
            int remaining = buffer.getLength();
            // Example with chunkSize 160: after appends total 400 samples and no chunk was sent
            // yet, chunks at 0..159 and 160..319 are emitted, chunkCount becomes 2 and 80 samples
            // wait for the next write or for finish.
            while(remaining - chunkCount * chunkSize >= chunkSize){
                short[] samples = buffer.readRange(chunkCount*chunkSize,chunkSize);
                emitChunk(new ShortChunk(samples));
                chunkCount++;
            }
            return chunkCount;
        }

        /**
         * Marks the flow closed and emits the pending tail; if no samples are pending, the last
         * chunk holds an empty array.
         */
        synchronized void finish(){
            closed = true;
            int remainingLength = buffer.getLength() - chunkSize*chunkCount;
            short[] samples = buffer.readRange(chunkCount*chunkSize,remainingLength);
            emitLast(new ShortChunk(samples));
        }

        /**
         * remaining counts samples written but not yet emitted as a chunk.
         */
        synchronized ChunkInfo getChunkInfo(){
            int remainingLength = buffer.getLength() - chunkCount * chunkSize;
            return new ChunkInfo(chunkCount,chunkSize,remainingLength,closed);
        }

        private void emitLast(ShortChunk last){
            if(listener != null){
                listener.onLastChunk(name,chunkCount,last);
            }
        }

        public short[] read(int from,int len){
            return buffer.readRange(from, len);
        }

        /**
         * Empties the buffer and zeroes the count, but leaves the flow closed, so later appends
         * return -1 until the id is opened again.
         */
        synchronized void reset(){
            buffer.clear();
            closed = true;
            chunkCount = 0;
        }

        private void emitChunk(ShortChunk chunk){
            if(listener != null){
                listener.onChunk(name,chunkCount,chunk);
            }
        }
    }

    /**
     * Snapshot of one flow's progress, taken under the entry's lock.
     */
    public class ChunkInfo {
        final int chunkIndex;
        final int chunkSize;
        final int remaining;
        final boolean finished;

        public ChunkInfo(int chunkIndex, int chunkSize, int remaining, boolean finished) {
            this.chunkIndex = chunkIndex;
            this.chunkSize = chunkSize;
            this.remaining = remaining;
            this.finished = finished;
        }

        public int getChunkIndex() {
            return chunkIndex;
        }

        public int getRemaining() {
            return remaining;
        }

        public int getChunkSize() {
            return chunkSize;
        }

        public boolean isFinished() {
            return finished;
        }
    }


    /**
     * 构造方法
     * @param chunkSize 块的大小
     * @param cacheCapacity 缓存的初始容量
     */
    public AudioFlowCache(int chunkSize,int cacheCapacity){
        this(chunkSize, cacheCapacity,null);
    }

    public AudioFlowCache(int chunkSize,int cacheCapacity,AudioFlowListener listener){
        this.chunkSize = chunkSize;
        this.capacity = cacheCapacity;
        this.listener = listener;
        this.flows = new HashMap<String, FlowEntry>();
    }

    /**
     * Expects an id that was opened; for an unknown id flow is null and the call throws
     * NullPointerException.
     */
    public void reset(String audioId){
        FlowEntry flow = flows.get(audioId);
        flow.reset();
    }

    public void finish(String audioId){
        FlowEntry flow = flows.get(audioId);
        if(flow != null) flow.finish();
    }

    public ChunkInfo getChunkInfo(String audioId){
        FlowEntry flow = flows.get(audioId);
        if(flow != null) return flow.getChunkInfo();
        return null;
    }


    public void setListener(AudioFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Opening an id that already exists replaces its entry, dropping the old samples and chunk
     * count.
     */
    public void open(String audioId){
        FlowEntry flow = new FlowEntry(audioId,chunkSize,capacity);
        flows.put(audioId, flow);
    }

    /**
     * Returns null for an unknown id or for a range beyond what was written.
     */
    public short[] read(String audioId,int from,int len){
        FlowEntry flow = flows.get(audioId);
        if(flow != null){
            return flow.read(from,len);
        }
        AppLogger.d(log, "the audio flow is null..");
        return null;
    }

    /**
     * -1 means the id is unknown, the array is null or the flow is closed.
     */
    public int write(String audioId,short[] ray,int from,int len){
        FlowEntry flow = flows.get(audioId);
        if(flow != null){
            return flow.append(ray,from,len);
        }
        return -1;
    }

}

/*
 * Immutable description of how audio is split into segments: the number of full chunks, the chunk
 * size, the size and flag of the last piece, and whether that piece is the tail.
 */
package d.p.a.n.model;

public class SegmentInfo {

    //完整的片数
    private final int fullCount;

    //尾片的大小
    private final int lastSize;

    //尾片的标志
    private final int tailFlag;

    //是否为尾片
    private final boolean tail;

    //分怕大小
    private final int chunkSize;

    /**
     * Callers pass lastSize before fullCount, and the chunk size goes in the firstStartTime
     * position.
     */
    public SegmentInfo(int lastSize, int fullCount, int tailFlag, int firstStartTime, int endTime, boolean tail) {
        this.fullCount = fullCount;
        this.lastSize = lastSize;
        this.tailFlag = tailFlag;
        this.tail = tail;
        this.chunkSize = firstStartTime;
    }

    public int getFullCount() {
        return fullCount;
    }

    public int getLastSize() {
        return lastSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getTailFlag() {
        return tailFlag;
    }

    public boolean isTail() {
        return tail;
    }
}

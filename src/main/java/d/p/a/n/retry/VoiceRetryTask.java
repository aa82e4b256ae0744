/*
 * Replays a buffered sample array as chunks on a shared queue so that recognition can be retried.
 * The ChunkInfo supplies the count of full chunks, the chunk size, the remainder and whether the
 * stream finished. startRetry slices the samples into that many full chunks, each tagged with the
 * task id, its index and flag 0. If the stream finished, it then adds one remainder chunk flagged
 * 1. cancel stops the slicing between chunks.
 */
package d.p.a.n.retry;

import app.audio.buffer.AudioFlowCache;
import app.audio.buffer.ShortChunk;
import app.speech.asr.log.AppLogger;
import d.p.a.n.task.RecognizeTask;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceRetryTask {
    private final Logger  logger = LoggerFactory.getLogger(VoiceRetryTask.class);
    private final AudioFlowCache.ChunkInfo config;
    private final String taskId;
    private final BlockingQueue<RecognizeTask.Chunk> queue;
    private final short[] samples;
    /**
     * Checked before each chunk is queued; once it is true, no further chunks, including the tail,
     * are sent.
     */
    private boolean canceled;
    private int segmentCount;
    private int startIndex;

    public VoiceRetryTask(String taskId, int startIndex,  short[] samples, AudioFlowCache.ChunkInfo config, BlockingQueue<RecognizeTask.Chunk> queue) {
        this.taskId = taskId;
        this.samples = samples;
        this.config = config;
        this.queue = queue;
        canceled = false;
        this.startIndex = startIndex;
        this.segmentCount = config.getChunkIndex();
    }

    public void cancel() {
        canceled = true;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void startRetry() {
        AppLogger.debug(logger, " start retry voice flow.");
        int segmentCount = config.getChunkIndex();
        int segmentSize = config.getChunkSize();
        int lastSize = config.getRemaining();
        boolean isTail = config.isFinished();

        AppLogger.debug(logger, "seq = "+segmentCount+", isCanceled="+canceled);
        int i=0;
        // Full chunk i covers samples from i*segmentSize up to (i+1)*segmentSize; with a size of
        // 320 and a count of 3, the chunks start at 0, 320 and 640.
        for (; i<segmentCount&&!canceled; ++i) {
            short[] chunk = new short[segmentSize];
            // samples must hold at least segmentCount*segmentSize values, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(samples, i*segmentSize, chunk, 0, chunk.length);
            ShortChunk shortChunk = new ShortChunk(chunk);
            try {
                // put blocks while the queue is full; if the thread is interrupted, the trace is
                // printed, that chunk is not queued and the loop moves on.
                queue.put(new RecognizeTask.Chunk(taskId, i, 0, shortChunk));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only when not cancelled, so i equals segmentCount here; with 3 chunks of 320,
        // the tail copies lastSize samples from offset 960 and gets index 3 and flag 1.
        if (isTail && !canceled) {
            short[] chunk = new short[lastSize];
            System.arraycopy(samples, i*segmentSize, chunk, 0, chunk.length);
            ShortChunk shortChunk = new ShortChunk(chunk);
            try {
                queue.put(new RecognizeTask.Chunk(taskId, i, 1, shortChunk));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

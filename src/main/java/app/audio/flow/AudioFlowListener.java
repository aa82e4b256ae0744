package app.audio.flow;

import app.audio.buffer.ShortChunk;

/**
 * Receives the blocks an AudioFlowCache cuts from a flow: each full block in order, then the tail
 * when the flow is finished.
 */
public interface AudioFlowListener {
    void onChunk(String audioId, int index, ShortChunk chunk);

    void onLastChunk(String audioId, int index, ShortChunk chunk);
}

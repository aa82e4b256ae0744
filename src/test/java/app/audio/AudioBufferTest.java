/*
 * Plain JUnit checks on the buffers the recorded audio passes through. AudioFlowCache splits each
 * id's stream into fixed blocks, GrowableShortBuffer grows and serves bounded reads, and
 * ShortRingBuffer drops its oldest samples. The last test checks the request path that
 * NetUtils.buildUrl builds.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.audio.buffer.AudioFlowCache;
import app.audio.buffer.GrowableShortBuffer;
import app.audio.buffer.ShortChunk;
import app.audio.buffer.ShortRingBuffer;
import app.audio.flow.AudioFlowListener;
import d.p.a.n.util.NetUtils;

/** The buffers the recorded audio passes through, and the request path the service is signed over. */
public class AudioBufferTest {

    @Test
    public void flowEmitsEachFullBlockOnceThenTheTailAndRefusesLaterWrites() {
        List<String> seen = new ArrayList<>();
        // Blocks come out with 3 samples each, as the lengths the listener records show.
        AudioFlowCache cache = new AudioFlowCache(3, 2, new AudioFlowListener() {
            public void onChunk(String id, int index, ShortChunk chunk) { seen.add(index + ":" + chunk.getData().length); }
            public void onLastChunk(String id, int index, ShortChunk chunk) { seen.add("last" + index + ":" + chunk.getData()[0]); }
        });
        // Writing before open returns -1. After open, the result counts the full blocks emitted so
        // far. Writing 4 samples gives 1 block plus 1 leftover sample; 3 more make 7, which is 2
        // blocks with 1 remaining. finish then emits that last sample, 7, as block 2, and any
        // later write returns -1 again.
        assertEquals(-1, cache.write("a", new short[4], 0, 4));
        cache.open("a");
        assertEquals(1, cache.write("a", new short[]{1, 2, 3, 4}, 0, 4));
        assertEquals(2, cache.write("a", new short[]{5, 6, 7}, 0, 3));
        assertEquals(1, cache.getChunkInfo("a").getRemaining());
        cache.finish("a");
        assertEquals(-1, cache.write("a", new short[]{8}, 0, 1));
        assertEquals("[0:3, 1:3, last2:7]", seen.toString());
        // Reading from offset 1 with length 3 spans the whole stream across block boundaries, so
        // it returns samples 2 to 4.
        assertArrayEquals(new short[]{2, 3, 4}, cache.read("a", 1, 3));
    }

    @Test
    public void growableBufferGrowsToWhatIsNeededAndReadsOnlyItsFilledPart() {
        GrowableShortBuffer buffer = new GrowableShortBuffer(2);
        // Appends the 4 samples 2..5 from offset 1 into a capacity of 2, which grows to exactly 4.
        // readRange(2, 3) would need 5 samples and returns null; readRange(1, 2) returns 3 and 4.
        buffer.append(new short[]{1, 2, 3, 4, 5}, 1, 4);
        assertEquals("capacity = 4, len = 4", buffer.toString());
        assertNull(buffer.readRange(2, 3));
        assertArrayEquals(new short[]{3, 4}, buffer.readRange(1, 2));
    }

    @Test
    public void ringKeepsTheNewestSamplesInOrder() {
        // Capacity 4: after 5 samples the oldest one is dropped. A single write of 5 samples keeps
        // only its last 4.
        ShortRingBuffer ring = new ShortRingBuffer(4);
        ring.write(new short[]{1, 2, 3});
        ring.write(new short[]{4, 5});
        assertArrayEquals(new short[]{2, 3, 4, 5}, ring.readAll());
        ring.write(new short[]{6, 7, 8, 9, 10});
        assertArrayEquals(new short[]{7, 8, 9, 10}, ring.readAll());
    }

    @Test
    public void requestPathPutsAppidInThePathAndSortsTheRest() {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("appid", "1");
        params.put("b", "2");
        params.put("a", "3");
        // The expected result is the method, host and path with appid as the last path segment,
        // followed by the other parameters sorted by key, whatever the HashMap's order.
        assertEquals("POSTaai.qcloud.com/asr/v1/1?a=3&b=2", NetUtils.buildUrl(params));
    }
}

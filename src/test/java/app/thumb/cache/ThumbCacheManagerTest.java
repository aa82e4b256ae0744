/*
 * Stores a thumbnail under an md5 in the ThumbCache, reads it back, overwrites it through the same
 * record, and checks that an unknown md5 reads as null.
 */
package app.thumb.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class ThumbCacheManagerTest {

    @Test
    public void storesFindsAndReplacesThumbByMd5() {
        AppProperties.init(RuntimeEnvironment.getApplication(), "key");
        ThumbCache cache = ThumbCacheManager.getInstance().getThumbCache();
        ThumbRecord record = new ThumbRecord();
        record.setMd5("abc");
        record.setThumb(new byte[]{1, 2, 3});
        assertEquals(1, cache.insertOrUpdate(record));
        assertArrayEquals(new byte[]{1, 2, 3}, cache.loadThumb("abc"));
        record.setThumb(new byte[]{4});
        // Saving the reused record with the same md5 again also reports 1 and replaces the stored
        // bytes.
        assertEquals(1, cache.insertOrUpdate(record));
        assertArrayEquals(new byte[]{4}, cache.loadThumb("abc"));
        assertNull(cache.loadThumb("other"));
    }
}

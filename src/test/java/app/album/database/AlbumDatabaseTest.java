package app.album.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * album.db is kept per account, class and mode: each pair opens its own file, and an order's
 * state written in one is not seen in another.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

    @Test
    public void ordersAreKeptPerClassAndMode() {
        Context context = RuntimeEnvironment.getApplication();
        AlbumSqliteHelper byStudent = new AlbumSqliteHelper(context, "u1", "c1", true);
        AlbumSqliteHelper byTheme = new AlbumSqliteHelper(context, "u1", "c1", false);
        assertNotEquals(byStudent.getReadableDatabase().getPath(), byTheme.getReadableDatabase().getPath());

        AlbumOrderDao orders = new AlbumOrderDao(byStudent);
        orders.insertOrUpdate(new AlbumOrderInfo("o1", "Ann", 2));
        assertFalse(orders.isOrderInProgress("o1"));
        orders.setOrderState("o1", 1);
        assertTrue(orders.isOrderInProgress("o1"));
        assertEquals("Ann", orders.getOrderUserName("o1"));

        assertFalse(new AlbumOrderDao(byTheme).isOrderInProgress("o1"));
    }
}

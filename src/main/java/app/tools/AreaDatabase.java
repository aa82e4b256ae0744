/*
 * Read-only lookup of area records from a bundled SQLite file. Each query first makes sure area.db
 * exists in the app's database directory, copying it from assets on first use. It then opens the
 * file read-only, runs a filtered query on t_area, maps every row to an AreaItem and closes the
 * database before returning. A failed copy makes a query return an empty list rather than throw.
 */
package app.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.appcommon.model.AreaItem;
import com.soldelix.tonot.common.utils.FileIoUtils;

import app.base.display.AppProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDatabase {
    // 首次使用时把 assets 中的 area.db 复制到数据库目录
    private static boolean ensureDatabase() {
        Context context = AppProperties.getInstance().getContext();
        File file = context.getDatabasePath("area.db");
        if (file.exists()) {
            return true;
        }
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            inputStream = context.getAssets().open("area.db");
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileIoUtils.closeQuietly(fileOutputStream);
            FileIoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 根据类型号获取其下的区域
     *
     * @param type 区域类型
     * @return areas 地区结合
     */
    public static List<AreaItem> queryByType(int type) {
        // Callers get a new empty list, not null, when the database is unavailable.
        if (!ensureDatabase()) {
            return new ArrayList<>();
        }
        File dbPath = AppProperties.getInstance().getContext().getDatabasePath("area.db");
        // 打开路径下的数据库
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Each query opens and closes its own connection, so nothing is held between calls.
        List<AreaItem> list = new ArrayList<>();
        String[] columns = null;
        String selection = "type = ?";
        // Example: type 2 binds {"2"} and selects every row of that type, in no specified order
        // since orderBy is null.
        String[] selectionArgs = new String[]{String.valueOf(type)};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        // Try-with-resources closes the cursor first, then finally closes the database, even if
        // reading a row throws; no matching rows yield an empty list.
        try (Cursor c = db.query("t_area", columns, selection, selectionArgs, groupBy, having, orderBy)) {
            if (c.moveToFirst()) {
                do {
                    AreaItem item = new AreaItem();
                    // 获取地区编号
                    item.setCode(c.getString(c.getColumnIndex("code")));
                    // 获取上层编号
                    item.setParentCode(c.getString(c.getColumnIndex("parent")));
                    // 获取地区名称
                    item.setName(c.getString(c.getColumnIndex("name")));
                    // 获取地区类型
                    item.setType(c.getInt(c.getColumnIndex("type")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * 根据区域编号、类型获取其下的区域（code必须是parent属性）
     *
     * @param type   区域类型
     * @param parent 参考区域编号
     * @return areas 地区结合
     */
    public static List<AreaItem> queryByTypeAndParent(int type, String parent) {
        // Same copy, open, map and close flow as queryByType, with an extra parent filter.
        if (!ensureDatabase()) {
            return new ArrayList<>();
        }
        File dbPath = AppProperties.getInstance().getContext().getDatabasePath("area.db");
        // 打开路径下的数据库
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY);

        List<AreaItem> list = new ArrayList<>();
        String[] columns = null;
        String selection = "type = ? and parent = ?";
        // A null parent cannot be bound: Android's query throws IllegalArgumentException for a
        // null bind value rather than matching nothing.
        String[] selectionArgs = new String[]{String.valueOf(type), parent};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        try (Cursor c = db.query("t_area", columns, selection, selectionArgs, groupBy, having, orderBy)) {
            if (c.moveToFirst()) {
                do {
                    AreaItem item = new AreaItem();
                    // 获取地区编号
                    item.setCode(c.getString(c.getColumnIndex("code")));
                    // 获取上层编号
                    item.setParentCode(c.getString(c.getColumnIndex("parent")));
                    // 获取地区名称
                    item.setName(c.getString(c.getColumnIndex("name")));
                    // 获取地区类型
                    item.setType(c.getInt(c.getColumnIndex("type")));
                    list.add(item);
                } while (c.moveToNext());
            }
        } finally {
            db.close();
        }
        return list;
    }
}

/*
 * Reads group rows of the t_group table, keyed by group_id, through the BaseDao query helpers. The
 * replace and insert overrides always throw UnsupportedOperationException, so neither path can
 * write a row through this class.
 */
package com.soldelix.bizgroup.storage;

import android.database.SQLException;

import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbEntity;

import java.util.List;
import java.util.Locale;

public class GroupDao extends BaseDao<Integer, GroupInfo> {

    public static final String TABLE_NAME = "t_group";
    public static final String FIELD_GROUP_ID = "group_id";

    public GroupDao(GroupDatabase db) {
        super(TABLE_NAME, FIELD_GROUP_ID, db);
    }

    @Override
    protected GroupInfo newEntity() {
        return new GroupInfo();
    }

    @Override
    public int replace(DbEntity<Integer> entity) {
        throw new UnsupportedOperationException("因为 notify 问题, 不支持更新");
    }

    @Override
    public int insert(DbEntity<Integer> entity) throws SQLException {
        throw new UnsupportedOperationException("因为 notify 问题, 不支持插入");
    }

    public GroupInfo findByGroupId(int groupId) {
        List<GroupInfo> groupInfoList =  query(String.format(Locale.ENGLISH, "%s=?", FIELD_GROUP_ID),
                new String[]{String.valueOf(groupId)});
        // A null or empty result yields null; when several rows match, only the first is returned.
        return groupInfoList == null || groupInfoList.isEmpty() ? null :  groupInfoList.get(0);
    }
}

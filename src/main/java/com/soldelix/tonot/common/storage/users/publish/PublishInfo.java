/*
 * Holds one t_publish row in memory and converts it to and from the database. convertFrom fills
 * every column-backed field from a cursor by column name through the setters. Each of those
 * setters ORs a fixed bit into the inherited mBitMask. getDatabaseContentValues(mask) writes only
 * the columns whose bit appears in the mask it is given, which lets callers write a chosen subset
 * of columns. The four list fields are stored as JSON text through the shared Gson instance, and
 * equality and hashing use id alone.
 */
package com.soldelix.tonot.common.storage.users.publish;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.soldelix.tonot.common.utils.GsonUtils;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 发布数据 PublishStorageInfo
 */
public class PublishInfo extends DbEntity<Long> implements Serializable {
    /**
     * Stays 0 on a new object until setId runs, for example when PublishDao.insert writes back the
     * generated row id; it is the only field equals and hashCode read.
     */
    private long id;
    private int type;
    private String classId;
    /**
     * Stored as a JSON array in child_id; a NULL or empty column reads back as an empty list.
     */
    private List<String> childIds;
    private String remark;
    /**
     * PublishDao filters on 0, 1, 2 and 3: getCompleted selects 2 and getUnfinished excludes it,
     * getRunning selects 1, and hasPending and getPendingLimit select 0.
     */
    private int state;
    /**
     * Sort key for PublishDao.getCompleted (newest first) and getPending (oldest first).
     */
    private long createDate;
    private int retryCount;
    private int publishFrom;
    private String memoryId;
    /**
     * PublishDao.updateStateAndError cannot store -1 here, since it treats -1 as no change.
     */
    private int errorType;
    /**
     * Stored as JSON in publish_resource; a NULL or empty column reads back as an empty list.
     */
    private List<PublishResource> resourceList;
    private String smartId;
    private int publishTo;
    private String publishTitle;
    /**
     * Set by the effect screens in memory only; t_publish has no column for them. publishType 2
     * only makes the video, action 5 keeps it in the memory folder, 6 deletes it after upload.
     */
    private int publishType;
    private int action;
    private int category;
    private String title;
    private String desc;
    /**
     * Stored as JSON in class_ids; unlike childIds, a NULL column is handed straight to Gson,
     * which returns null, so this can be null after convertFrom.
     */
    private List<String> classIds;
    private String content;
    private int useType;
    /**
     * Stored as JSON in relation_ids, with the same null handling as classIds.
     */
    private List<String> relationIds;
    private int useQuanyi;

    @Override
    public void convertFrom(Cursor c) throws DbConvertException {
        // Reads by column name, so the cursor must contain every column read here; the PublishDao
        // queries with a null projection select all columns.
        try {
            // Each value goes through its setter, so after a full read every column bit from 0x1
            // to 0x800000 except 0x2 is set in the mask.
            setId(c.getLong(c.getColumnIndex("id")));
            setType(c.getInt(c.getColumnIndex("type")));
            setClassId(c.getString(c.getColumnIndex("class_id")));
            String ids = c.getString(c.getColumnIndex("child_id"));
            // TextUtils.isEmpty is true for both NULL and the empty string, giving an empty list
            // without calling Gson.
            if (TextUtils.isEmpty(ids)) {
                setChildIds(new ArrayList<>());
            } else {
                setChildIds(GsonUtils.getGson().fromJson(ids,
                        new com.google.gson.reflect.TypeToken<List<String>>() {}.getType()));
            }
            setRemark(c.getString(c.getColumnIndex("remark")));
            setState(c.getInt(c.getColumnIndex("state")));
            setCreateDate(c.getLong(c.getColumnIndex("create_date")));
            setRetryCount(c.getInt(c.getColumnIndex("retry_count")));
            setPublishFrom(c.getInt(c.getColumnIndex("publish_from")));
            setMemoryId(c.getString(c.getColumnIndex("memory_id")));
            setErrorType(c.getInt(c.getColumnIndex("error_type")));
            String res = c.getString(c.getColumnIndex("publish_resource"));
            if (TextUtils.isEmpty(res)) {
                setResourceList(new ArrayList<>());
            } else {
                setResourceList(GsonUtils.getGson().fromJson(res,
                        new com.google.gson.reflect.TypeToken<List<PublishResource>>() {}.getType()));
            }
            setSmartId(c.getString(c.getColumnIndex("smart_id")));
            setPublishTo(c.getInt(c.getColumnIndex("publish_to")));
            setPublishTitle(c.getString(c.getColumnIndex("publish_title")));
            setCategory(c.getInt(c.getColumnIndex("category")));
            setTitle(c.getString(c.getColumnIndex("title")));
            setDesc(c.getString(c.getColumnIndex("description")));
            // class_ids and relation_ids skip the emptiness check, so a NULL column leaves these
            // lists null rather than empty.
            setClassIds(GsonUtils.getGson().fromJson(c.getString(c.getColumnIndex("class_ids")),
                    new com.google.gson.reflect.TypeToken<List<String>>() {}.getType()));
            setContent(c.getString(c.getColumnIndex("content")));
            setUseType(c.getInt(c.getColumnIndex("use_type")));
            setRelationIds(GsonUtils.getGson().fromJson(c.getString(c.getColumnIndex("relation_ids")),
                    new com.google.gson.reflect.TypeToken<List<String>>() {}.getType()));
            setUseQuanyi(c.getInt(c.getColumnIndex("use_quanyi")));
        } catch (Exception e) {
            // Any exception, including Gson's JsonSyntaxException on malformed JSON, is rethrown
            // with its cause; fields set before the failure keep their new values.
            throw new DbConvertException("convert failed. ", e);
        }
    }

    @Override
    public ContentValues getDatabaseContentValues(int applyContentBitMask) {
        ContentValues contentValues = new ContentValues();
        if ((applyContentBitMask & 1) > 0) {
            contentValues.put("id", getId());
        }
        if ((applyContentBitMask & 4) > 0) {
            contentValues.put("type", getType());
        }
        if ((applyContentBitMask & 8) > 0) {
            contentValues.put("class_id", getClassId());
        }
        if ((applyContentBitMask & 0x10) > 0) {
            // List fields are written as JSON text; a null list becomes the text null.
            contentValues.put("child_id", GsonUtils.getGson().toJson(getChildIds()));
        }
        if ((applyContentBitMask & 0x20) > 0) {
            contentValues.put("remark", getRemark());
        }
        if ((applyContentBitMask & 0x40) > 0) {
            contentValues.put("state", getState());
        }
        if ((applyContentBitMask & 0x80) > 0) {
            contentValues.put("create_date", getCreateDate());
        }
        if ((applyContentBitMask & 0x100) > 0) {
            contentValues.put("retry_count", getRetryCount());
        }
        if ((applyContentBitMask & 0x200) > 0) {
            contentValues.put("publish_from", getPublishFrom());
        }
        if ((applyContentBitMask & 0x400) > 0) {
            contentValues.put("memory_id", getMemoryId());
        }
        if ((applyContentBitMask & 0x800) > 0) {
            contentValues.put("error_type", getErrorType());
        }
        if ((applyContentBitMask & 0x1000) > 0) {
            contentValues.put("publish_resource", GsonUtils.getGson().toJson(getResourceList()));
        }
        if ((applyContentBitMask & 0x2000) > 0) {
            contentValues.put("smart_id", getSmartId());
        }
        if ((applyContentBitMask & 0x4000) > 0) {
            contentValues.put("publish_to", getPublishTo());
        }
        if ((applyContentBitMask & 0x8000) > 0) {
            contentValues.put("publish_title", getPublishTitle());
        }
        if ((applyContentBitMask & 0x10000) > 0) {
            contentValues.put("category", getCategory());
        }
        if ((applyContentBitMask & 0x20000) > 0) {
            contentValues.put("title", getTitle());
        }
        if ((applyContentBitMask & 0x40000) > 0) {
            contentValues.put("description", getDesc());
        }
        if ((applyContentBitMask & 0x80000) > 0) {
            contentValues.put("class_ids", GsonUtils.getGson().toJson(getClassIds()));
        }
        if ((applyContentBitMask & 0x100000) > 0) {
            contentValues.put("content", getContent());
        }
        if ((applyContentBitMask & 0x200000) > 0) {
            contentValues.put("use_type", getUseType());
        }
        if ((applyContentBitMask & 0x400000) > 0) {
            contentValues.put("relation_ids", GsonUtils.getGson().toJson(getRelationIds()));
        }
        if ((applyContentBitMask & 0x800000) > 0) {
            contentValues.put("use_quanyi", getUseQuanyi());
        }
        return contentValues;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public List<String> getChildIds() {
        return childIds;
    }

    public String getClassId() {
        return classId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getErrorType() {
        return errorType;
    }

    public long getId() {
        return id;
    }

    public String getMemoryId() {
        return memoryId;
    }

    public int getPublishFrom() {
        return publishFrom;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public int getPublishTo() {
        return publishTo;
    }

    public String getRemark() {
        return remark;
    }

    public List<PublishResource> getResourceList() {
        return resourceList;
    }

    public int getPublishType() {
        return publishType;
    }

    public int getAction() {
        return action;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Each column setter ORs its bit into mBitMask and none clears it, so the mask gathers every
     * column field set since construction; setPublishType and setAction set no bit.
     */
    public void setState(int state) {
        mBitMask |= 0x40;
        this.state = state;
    }

    public void setType(int type) {
        mBitMask |= 4;
        this.type = type;
    }

    public void setClassId(String classId) {
        mBitMask |= 8;
        this.classId = classId;
    }

    public void setChildIds(List<String> childIds) {
        mBitMask |= 0x10;
        this.childIds = childIds;
    }

    public void setCreateDate(long createDate) {
        mBitMask |= 0x80;
        this.createDate = createDate;
    }

    public void setErrorType(int errorType) {
        mBitMask |= 0x800;
        this.errorType = errorType;
    }

    /**
     * Sets bit 0x1 too, so a mask taken after this call includes the id column.
     */
    public void setId(long id) {
        mBitMask |= 1;
        this.id = id;
    }

    public void setMemoryId(String memoryId) {
        mBitMask |= 0x400;
        this.memoryId = memoryId;
    }

    public void setPublishFrom(int publishFrom) {
        mBitMask |= 0x200;
        this.publishFrom = publishFrom;
    }

    public void setPublishTitle(String publishTitle) {
        mBitMask |= 0x8000;
        this.publishTitle = publishTitle;
    }

    public void setPublishTo(int publishTo) {
        mBitMask |= 0x4000;
        this.publishTo = publishTo;
    }

    public void setRemark(String remark) {
        mBitMask |= 0x20;
        this.remark = remark;
    }

    public void setResourceList(List<PublishResource> resourceList) {
        mBitMask |= 0x1000;
        this.resourceList = resourceList;
    }

    public void setRetryCount(int retryCount) {
        mBitMask |= 0x100;
        this.retryCount = retryCount;
    }

    public void setSmartId(String smartId) {
        mBitMask |= 0x2000;
        this.smartId = smartId;
    }

    public String getSmartId() {
        return smartId;
    }

    /** The task's resources are its resource list (publish_resource). */
    public void setResources(List<PublishResource> resources) {
        setResourceList(resources);
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        mBitMask |= 0x10000;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        mBitMask |= 0x20000;
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        mBitMask |= 0x40000;
        this.desc = desc;
    }

    public List<String> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<String> classIds) {
        mBitMask |= 0x80000;
        this.classIds = classIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        mBitMask |= 0x100000;
        this.content = content;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        mBitMask |= 0x200000;
        this.useType = useType;
    }

    public List<String> getRelationIds() {
        return relationIds;
    }

    public void setRelationIds(List<String> relationIds) {
        mBitMask |= 0x400000;
        this.relationIds = relationIds;
    }

    public int getUseQuanyi() {
        return useQuanyi;
    }

    public void setUseQuanyi(int useQuanyi) {
        mBitMask |= 0x800000;
        this.useQuanyi = useQuanyi;
    }

    @Override
    public String toString() {
        // Prints the label PublishStorageInfo and only the fields through publishTitle; category,
        // title, desc, classIds, content, useType, relationIds, useQuanyi, publishType and action
        // are left out.
        return "PublishStorageInfo{" +
                "id=" + id +
                ", type=" + type +
                ", classId='" + classId + '\'' +
                ", childId=" + childIds +
                ", remark='" + remark + '\'' +
                ", state=" + state +
                ", createDate=" + createDate +
                ", retryCount=" + retryCount +
                ", publishFrom=" + publishFrom +
                ", memoryId=" + memoryId +
                ", errorType=" + errorType +
                ", resourceList=" + resourceList +
                ", smartId=" + smartId +
                ", publishTo=" + publishTo +
                ", publishTitle=" + publishTitle +
                '}';
    }

    @Override
    public Long getValueOfPrimaryKey() {
        // Boxes the primitive id, so the key is never null and is 0 for an object not yet given an
        // id.
        return getId();
    }

    @Override
    public int hashCode() {
        // Uses id alone to match equals; setId changes the hash, so an object held in a hash-based
        // collection must not have its id changed there.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class rather than instanceof, so a subclass instance never equals a
        // PublishInfo; two objects both still at id 0 compare equal.
        if (obj == null || PublishInfo.class != obj.getClass()) {
            return false;
        }
        PublishInfo that = (PublishInfo) obj;
        return id == that.id;
    }
}

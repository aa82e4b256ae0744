/*
 * Holds one account row and maps it to and from the accounts table. Each setter ORs a fixed bit
 * into the inherited mBitMask, and getDatabaseContentValues writes only the columns whose bit is
 * in the mask it is given, so a caller can save a chosen subset of fields. convertFrom reads every
 * column back through the setters, and fromLoginResponse builds an instance from a login reply.
 */
package app.cache.common;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.utils.GsonUtils;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息
 */

public class AccountInfo extends DbEntity<String> implements java.io.Serializable {
    private int mType;
    private String mAvatarUrl;
    private String mLogToken;
    private String mNickname;
    /**
     * Writing this public field directly sets no bit; only setOntrial marks it for saving.
     */
    public int ontrial;
    /**
     * Starts as an empty list so getRoles returns a list on a new instance.
     */
    private List<String> mRoles = new ArrayList<>();
    private String mToken;
    private String mUid;

    @Override
    public ContentValues getDatabaseContentValues(int bit) {
        ContentValues values = new ContentValues();

        if ((bit & 1) > 0) {
            values.put("uid", getUid());
        }
        if ((bit & 2) > 0) {
            values.put("nickname", getNickname());
        }
        if ((bit & 4) > 0) {
            values.put("type", getType());
        }
        if ((bit & 8) > 0) {
            values.put("token", getToken());
        }
        if ((bit & 0x10) > 0) {
            values.put("avatarurl", getAvatarUrl());
        }

        if ((bit & 0x20) > 0) {
            values.put("logtoken", getLogToken());
        }

        if ((bit & 0x40) > 0) {
            // Roles are stored as a JSON array string in the text column.
            values.put("roles", GsonUtils.getGson().toJson(getRoles()));
        }

        if ((bit & 0x80) > 0) {
            values.put("ontrial", getOntrial());
        }
        return values;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            setUid(cursor.getString(cursor.getColumnIndex("uid")));
            setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            setType(cursor.getInt(cursor.getColumnIndex("type")));
            setToken(cursor.getString(cursor.getColumnIndex("token")));
            setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarurl")));
            setLogToken(cursor.getString(cursor.getColumnIndex("logtoken")));
            String roles = cursor.getString(cursor.getColumnIndex("roles"));
            List<String> roleList = GsonUtils.getGson().fromJson(roles,
                    new TypeToken<List<String>>() {
                    }.getType());
            // A null roles column parses to null, so it is replaced with an empty list to keep
            // getRoles non-null after a load.
            if (roleList == null) {
                roleList = new ArrayList<>();
            }
            setRoles(roleList);
            setOntrial(cursor.getInt(cursor.getColumnIndex("ontrial")));
        } catch (Exception e) {
            throw new DbConvertException("ContactsInfo convert failed. ", e);
        }
    }

    @Override
    public String getValueOfPrimaryKey() {
        // The uid doubles as the primary key value.
        return getUid();
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mBitMask |= 4;
        this.mType = type;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mBitMask |= 0x10;
        this.mAvatarUrl = avatarUrl;
    }

    public String getLogToken() {
        return mLogToken;
    }

    public void setLogToken(String logToken) {
        mBitMask |= 0x20;
        this.mLogToken = logToken;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mBitMask |= 2;
        this.mNickname = nickname;
    }

    public int getOntrial() {
        return ontrial;
    }

    public void setOntrial(int ontrial) {
        mBitMask |= 0x80;
        this.ontrial = ontrial;
    }

    public List<String> getRoles() {
        return mRoles;
    }

    public void setRoles(List<String> roles) {
        mBitMask |= 0x40;
        // Keeps the given list itself, not a copy, and accepts null.
        this.mRoles = roles;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mBitMask |= 8;
        this.mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mBitMask |= 1;
        this.mUid = uid;
    }


    /**
     * Sets every field through its setter, so the result carries all eight bits and a save with
     * the full mask writes each column.
     */
    public static AccountInfo fromLoginResponse(LoginResponse response) {
        AccountInfo info = new AccountInfo();
        info.setUid(response.userId);
        info.setNickname(response.nickname);
        info.setType(response.type);
        info.setToken(response.token);
        info.setAvatarUrl(response.headImageUrl);
        info.setLogToken(response.logToken);
        info.setRoles(response.rolesSet);
        info.setOntrial(response.ontrial);
        return info;
    }

    @Override
    public String toString() {
        return "AccountInfo{" +
                "mUid='" + mUid + '\'' +
                ", mNickname='" + mNickname + '\'' +
                ", mType=" + mType +
                ", mToken='" + mToken + '\'' +
                ", mAvatarUrl='" + mAvatarUrl + '\'' +
                ", mLogToken='" + mLogToken + '\'' +
                ", mRoles=" + mRoles +
                ", mOntrial=" + ontrial +
                '}';
    }
}

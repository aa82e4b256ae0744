package app.cache.user;

import android.os.Looper;

import app.cache.base.DataCenterHolder;

public class UserConfigDao extends DataCenterHolder {

    /**
     * Integer keys are persisted in userconfig, so each must stay unique and unchanged: 2 last
     * login, 7 sync time, 8 page size, 10 page index, 13 timestamp, 15 flag, 20 retry limit, 21
     * retry count, 22 sync state, 23 last account, 24 update version the user declined, 25
     * new-version state (0 none, 1 a newer version found, 2 seen in settings), 26 publish state, 27 last quick publish time.
     */
    public UserConfigDao(UserDatabase db) {
        super(db, "userconfig", Looper.getMainLooper());
    }

    public void setPageIndex(int index) {
        setInt(10, index);
    }

    public int getPageIndex() {
        return getInt(10, 0);
    }

    public void setPageSize(int size) {
        setInt(8, size);
    }

    public int getPageSize() {
        return getInt(8, 0);
    }

    public void setTimestamp(long timestamp) {
        setLong(13, timestamp);
    }

    public long getTimestamp() {
        return getLong(13, 0L);
    }

    public void setFlag(boolean flag) {
        setInt(15, flag ? 1 : 0);
    }

    public boolean isFlag() {
        // Stored as 1 or 0; any other stored value reads as false.
        return getInt(15, 0) == 1 ? true : false;
    }

    public int getRetryLimit() {
        return getInt(20, 0);
    }

    public int getRetryCount() {
        return getInt(21, 0);
    }

    public void setRetryCount(int retryCount) {
        setInt(21, retryCount);
        // Commits immediately, unlike setPageIndex or setSyncTime.
        commit();
    }

    public int getSyncState() {
        return getInt(22, 0);
    }

    public void setSyncState(int syncState) {
        setInt(22, syncState);
        commit();
    }

    public long getSyncTime() {
        return getLong(7, 0L);
    }

    public void setSyncTime(long syncTime) {
        setLong(7, syncTime);
    }

    public String getLastLogin() {
        return getString(2, "");
    }

    public void setLastLogin(String uid) {
        setString(2, uid);
        commit();
    }

    public void setLastAccount(String account) {
        setString(23, account);
        commit();
    }

    public void setIgnoredUpdateVersion(long version) {
        setLong(24, version);
        commit();
    }

    public long getIgnoredUpdateVersion() {
        return getLong(24, 0);
    }

    public int getNewVersionState() {
        return getInt(25, 0);
    }

    public void setNewVersionState(int state) {
        setInt(25, state);
        commit();
    }

    public void setUpdateState(int state) {
        setNewVersionState(state);
    }

    public int getPublishState() {
        return getInt(26, 0);
    }

    public void setPublishState(int state) {
        setInt(26, state);
        commit();
    }

    public void setPublishTime(long time) {
        setLong(27, time);
    }
}

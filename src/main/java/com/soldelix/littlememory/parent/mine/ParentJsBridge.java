/*
 * Exposes methods that page JavaScript can call to invite another parent, queue photo downloads
 * and apply notify commands to local cloud-contact tables. Each method takes a JSON string, parses
 * it with the shared Gson instance, and either ignores or reports bad input. inviteParent and
 * postNotify do their work on the ThreadUtils executor. downLoadPhoto runs on the thread that
 * calls it and shows toasts through the held activity. Both DAOs are fetched once in the
 * constructor from AppDataHub and reused by postNotify.
 */
package com.soldelix.littlememory.parent.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonSyntaxException;
import com.soldelix.bizgroup.model.DownloadPhotoItem;
import com.soldelix.bizparent.model.InviteParentItem;
import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.model.ParentNotifyItem;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.BaseJsInterface;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.winom.olog.OLog;

import app.biz.DownloadManager2;
import app.core.plugin.api.event.ShareParentEvent;
import app.cloud.storage.AppDataHub;
import app.cloud.storage.CloudContact;
import app.cloud.storage.CloudDao;
import app.cloud.storage.CloudRelationDao;

import org.greenrobot.eventbus.EventBus;

public class ParentJsBridge extends BaseJsInterface {

    private Activity activity;
    /**
     * Obtained from getPhotoDao; postNotify uses it to find, rename and delete contacts by id.
     */
    private CloudDao infoDao;
    /**
     * Obtained from getAlbumDao; postNotify deletes its rows by cloud id whenever a contact is
     * deleted.
     */
    private CloudRelationDao mediaDao;

    public ParentJsBridge(Activity activity) {
        super(activity);
        this.activity = activity;
        // 初始化
        infoDao = AppDataHub.getInstance().getPhotoDao();
        mediaDao = AppDataHub.getInstance().getAlbumDao();
    }

    @JavascriptInterface
    public void inviteParent(final String data) {
        // Null or empty input is dropped silently, with no toast, unlike downLoadPhoto.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ThreadUtils.getInstance().execute(() -> {
            try {
                // fromJson yields null for input such as the JSON literal null, hence the check
                // below.
                InviteParentItem inviteParentItem = GsonUtils.getGson().fromJson(data, InviteParentItem.class);
                if (inviteParentItem != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Builds a relative page path whose query holds type=invited, identity=2, the
                    // current nickname as inviter (empty when there is no account), and the page's
                    // invite code and inviter id, all appended as is; for example, nickname Ann,
                    // code 42 and id 7 give
                    // ...?type=invited&identity=2&inviter=Ann&invitecode=42&inviterid=7.
                    stringBuilder.append("/video/mychildren/parentInvite/parentInvite?")
                            .append("type=").append("invited")
                            .append("&identity=").append("2")
                            .append("&inviter=").append(DataCenter.getInstance().getAccount() == null ? "" : DataCenter.getInstance().getAccount().getNickname())
                            .append("&invitecode=").append(inviteParentItem.getInvitecode())
                            .append("&inviterid=").append(inviteParentItem.getInviterid());
                    ShareParentEvent wechatShareEvent = new ShareParentEvent(stringBuilder.toString());
                    // The path is handed to whatever subscribes to ShareParentEvent, and the post
                    // happens on the executor thread.
                    EventBus.getDefault().post(wechatShareEvent);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only logged; the user sees nothing.
                e.printStackTrace();
                OLog.warn("CommonJs", "inviteParent JsonSyntaxException");
            }
        });
    }

    @JavascriptInterface
    public void downLoadPhoto(final String downLoadItem) {
        // Empty input and malformed JSON both end in the download-error toast.
        if (!TextUtils.isEmpty(downLoadItem)) {
            try {
                DownloadPhotoItem downloadPhotoItem = GsonUtils.getGson().fromJson(downLoadItem, DownloadPhotoItem.class);
                if (downloadPhotoItem != null) {
                    int type = downloadPhotoItem.getType();
                    // Passes the resource list and the numeric type from the JSON straight to the
                    // DownloadManager2 queue.
                    DownloadManager2.getInstance().enqueueTasks(downloadPhotoItem.getRes(), type);
                }
                // The added toast also shows when fromJson returned null and nothing was queued.
                ToastHelper.getInstance().show(activity, R.string.memory_add_download);
            } catch (JsonSyntaxException e) {
                OLog.error("CommonJs", "downLoadPhoto JsonSyntaxException", e);
                ToastHelper.getInstance().show(activity, R.string.memory_download_error);
            }
        } else {
            ToastHelper.getInstance().show(activity, R.string.memory_download_error);
        }
    }

    @JavascriptInterface
    public void postNotify(String encoding) {
        // The raw payload is logged before the empty check, so even empty calls leave a log line.
        OLog.info("CommonJs", "postNotify update: " + encoding);
        ThreadUtils.getInstance().execute(() -> {
            // The empty check happens inside the executor task rather than before posting, unlike
            // inviteParent.
            if (TextUtils.isEmpty(encoding)) {
                return;
            }
            try {
                ParentNotifyItem item = GsonUtils.getGson().fromJson(encoding, ParentNotifyItem.class);
                if (item != null) {
                    // Commands must match CMD_DELETE or CMD_UPDATE exactly; any other command, or
                    // a null one, does nothing.
                    if (TextUtils.equals(item.getCommand(), ParentNotifyItem.CMD_DELETE)) {
                        if (item.getInfos() != null && !TextUtils.isEmpty(item.getInfos().getId())) {
                            // A delete removes the contact row by id, then removes the rows in the
                            // second table whose cloud id equals that id.
                            infoDao.deleteById(item.getInfos().getId());
                            mediaDao.deleteByCloudId(item.getInfos().getId());
                        }
                    } else if (TextUtils.equals(item.getCommand(), ParentNotifyItem.CMD_UPDATE)) {
                        // An update needs both a non-empty id and a non-empty name; it only
                        // renames an existing row and never inserts one.
                        if (item.getInfos() != null && !TextUtils.isEmpty(item.getInfos().getId()) && !TextUtils.isEmpty(item.getInfos().getName())) {
                            CloudContact info = infoDao.findById(item.getInfos().getId());
                            if (info != null) {
                                info.setName(item.getInfos().getName());
                                infoDao.updateEntity(info);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every exception, so DAO failures as well as parse errors are logged
                // instead of escaping the executor task.
                OLog.error("CommonJs", "postNotify Exception", e);
            }
        });
    }
}

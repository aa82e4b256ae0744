/*
 * Listens on the default EventBus for login, share and mini-program events and turns each into a
 * WeChat SDK request. init must run first, and every handler is delivered on the main thread. Most
 * share handlers read a thumbnail asset on an io thread with RxJava and build the message back on
 * the main thread. Mini-program shares funnel through shareMiniProgramObject, which sends through
 * the shared API in WxApiManager to the chat session scene, while webpage and ShareItem shares
 * create their own IWXAPI. mTargetScene is assigned only at its declaration, so webpage shares
 * also go to the session scene.
 */
package com.soldelix.memory.plugin.external;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldelix.tonot.common.model.ShareItem;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.GsonUtils;
import com.soldelix.tonot.common.utils.ShareParamUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.display.AppProperties;
import app.service.ServiceManager;
import app.image.ImageLoader;
import app.image.request.ImageOptions;

import app.core.plugin.api.event.InviteCodeEvent;
import app.core.plugin.api.event.LaunchMiniProgramEvent;
import app.core.plugin.api.event.LoginByThirdEvent;
import app.core.plugin.api.event.ShareInviteEvent;
import app.core.plugin.api.event.ShareMemoryEvent;
import app.core.plugin.api.event.ShareParentEvent;
import app.core.plugin.api.event.ShareTeacherInviteEvent;
import app.core.plugin.api.external.ExternalPluginApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Plugin implements ExternalPluginApi {
    private static final String TAG = "ExternalPlugin";
    /**
     * Used as userName for every mini-program share and launch request.
     */
    private static final String MINI_USER_NAME = "YOUR_MINI_PROGRAM_ID";
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    /**
     * Appends the current milliseconds to the type, so "webpage" at 12345 ms gives "webpage12345";
     * a null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG is lossless, so the quality value of 10 does not shrink the output; the bytes returned
     * are the full PNG encoding of the bitmap.
     */
    private byte[] compressBitmapToShare(Bitmap bitmap) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.reset();
        int quality = 10;
        bitmap.compress(format, quality, baos);
        byte[] result = baos.toByteArray();
        FileIoUtils.closeQuietly(baos);
        return result;
    }

    /**
     * Builds a mini-program card titled with desc and an empty description, picks the preview
     * build in debug mode and the release build otherwise, and always targets the chat session
     * scene.
     */
    private void shareMiniProgramObject(String desc, String path, byte[] thumbData) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "https://www.miniapp-home.example";
        if (AppProperties.getInstance().isDebugMode()) {
            //测试小程序
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            //正式版小程序
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        miniProgram.userName = MINI_USER_NAME;
        miniProgram.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = desc;
        msg.description = "";
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id here is the bare current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        WxApiManager.getInstance().getApi().sendReq(req);
    }

    @Override
    public void init() {
        // Registration is what lets the @Subscribe handlers below receive events; EventBus throws
        // if the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    /**
     * 分享邀请码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onRequestInviteCode(InviteCodeEvent event) {
        final Context context = AppProperties.getInstance().getContext();
        // subscribeOn puts the asset read on an io thread and observeOn brings the result back to
        // the main thread for building and sending the share.
        Observable.fromCallable(() -> FileIoUtils.readAssetBytes(context, "ic_invite_img.png"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(thumbData -> {
                    // The invite code goes into the page path as a query parameter, so code AB12
                    // gives "/video/pages/invite/invite?parentcode=AB12".
                    String desc = context.getResources().getString(ResourceIds.str_share_memory_title,
                            event.userName,
                            event.className);
                    String path = "/video/pages/invite/invite?parentcode=" + event.inviteCode;
                    shareMiniProgramObject(desc, path, thumbData);
                });

    }

    /**
     * 启动小程序
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestLaunchMiniProgram(LaunchMiniProgramEvent event) {
        // A fresh API object is made for each launch instead of the shared one from WxApiManager.
        IWXAPI api = WXAPIFactory.createWXAPI(AppProperties.getInstance().getContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_USER_NAME;
        req.path = event.getPath();
        if (AppProperties.getInstance().isDebugMode()) {
            //测试小程序
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        } else {
            //正式版小程序
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        api.sendReq(req);
    }

    /**
     * 微信登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestLoginByThird(LoginByThirdEvent event) {
        // Without WeChat the user only sees a toast; no login activity is recorded and no request
        // is sent.
        if (!WxApiManager.getInstance().getApi().isWXAppInstalled()) {
            String tips = event.context.getString(ResourceIds.WeChat_not_install);
            Toast.makeText(event.context, tips, Toast.LENGTH_LONG).show();
            return;
        }
        // Stores the activity class that started login so it can be read back through
        // WxApiManager.getLoginActivity; the state value is echoed back in the auth response.
        WxApiManager.getInstance().setLoginActivity(event.loginActivity);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        WxApiManager.getInstance().getApi().sendReq(req);
    }

    /**
     * 分享作品
     *
     * @param event 分享作品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestShareMemory(ShareMemoryEvent event) {
        String desc = AppProperties.getInstance().getContext().getResources().getString(ResourceIds.str_share_memory_title, event.userName, event.className);
        // Only classId passes through ShareParamUtils.encode; for user 7 and memory 9 the path
        // starts "/pages/shared/shared?shareuserid=7&memoryid=9&classid=".
        String path = "/pages/shared/shared?"
                + "shareuserid=" + event.shareUserId
                + "&memoryid=" + event.memoryId
                + "&classid=" + ShareParamUtils.encode(event.classId);
        com.winom.olog.b_2.b(TAG, "share memory: %s", path);
        // The thumbnail comes straight from the event, so this share reads no asset and runs
        // entirely on the main thread.
        shareMiniProgramObject(desc, path, event.thumbData);
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInvite(final ShareInviteEvent event) {
        final Context context = AppProperties.getInstance().getContext();
        // Same io-then-main pattern as the invite code share, but sends a webpage card whose URL,
        // title and description all come from the event.
        Observable.fromCallable(() -> FileIoUtils.readAssetBytes(context, "ic_share_invite.png"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(thumbData -> {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = event.getPath();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = event.getTitle();
                    msg.description = event.getDesc();
                    msg.thumbData = thumbData;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = mTargetScene;
                    api.sendReq(req);
                    com.winom.olog.b_2.c(TAG, "share invite parent: ");
                });
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareParent(final ShareParentEvent event) {
        final Context context = AppProperties.getInstance().getContext();
        Observable.fromCallable(() -> FileIoUtils.readAssetBytes(context, "ic_invite_img.png"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(thumbData -> {
                    // The title is a fixed resource string and the page path is taken as-is from
                    // the event.
                    String desc = context.getResources().getString(ResourceIds.str_invite_parent);
                    String path = event.getPath();
                    shareMiniProgramObject(desc, path, thumbData);
                    com.winom.olog.b_2.c(TAG, "share invite parent: ");
                });
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInvite(final ShareTeacherInviteEvent event) {
        final Context context = AppProperties.getInstance().getContext();
        Observable.fromCallable(() -> FileIoUtils.readAssetBytes(context, "ic_share_invite.png")).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(thumbData -> {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "https://www.baidu.com";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.thumbData = thumbData;
                    // The title is built from the teacher's name; the description text is fixed.
                    msg.title = event.teacherName + "来邀请你填写同学录啦！";
                    msg.description = "快来帮我填写吧，就差你这页啦";
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Unlike the other shares, this transaction id carries the "webpage" prefix.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = mTargetScene;
                    api.sendReq(req);
                    com.winom.olog.b_2.c(TAG, "share invite teacher:");
                });
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareParent(final ShareItem item) {
        final Context context = AppProperties.getInstance().getContext();
        Observable.fromCallable(() -> {
            WXMediaMessage wxMsg = new WXMediaMessage();
            String param = item.params;
            switch (item.type) {
                case "WXTextObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXTextObject.class);
                    break;
                case "WXImageObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXImageObject.class);
                    break;
                case "WXMusicObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXMusicObject.class);
                    break;
                case "WXVideoObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXVideoObject.class);
                    break;
                case "WXWebpageObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXWebpageObject.class);
                    break;
                case "WXFileObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXFileObject.class);
                    break;
                case "WXAppExtendObject":
                    wxMsg.mediaObject = GsonUtils.getGson().fromJson(param, WXAppExtendObject.class);
                    break;
                case "WXMiniProgramObject":
                    // Mini-program type and userName are overwritten whatever the JSON says; null
                    // params make Gson return null, which leaves mediaObject null and cancels the
                    // share.
                    WXMiniProgramObject content = GsonUtils.getGson().fromJson(param, WXMiniProgramObject.class);
                    if (content != null) {
                        if (AppProperties.getInstance().isDebugMode()) {
                            //测试小程序
                            content.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
                        } else {
                            //正式版小程序
                            content.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                        }
                        content.userName = MINI_USER_NAME;
                    }
                    wxMsg.mediaObject = content;
                    break;
                default:
                    break;
            }
            // The thumbnail is loaded synchronously at 50×50 on the io thread and stored into
            // item.thumbData, changing the caller's object; if loading yields no bitmap, any
            // thumbData the item already had is kept.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                ImageLoader loader = ServiceManager.getInstance().get(ImageLoader.class);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setTag(item.imgUrl);
                builder.setTargetWidth(50);
                builder.setTargetHeight(50);
                ImageOptions imageRequest = builder.build();
                Bitmap bmp = loader.loadBitmap(imageRequest);
                if (bmp != null) {
                    item.thumbData = compressBitmapToShare(bmp);
                }
            }
            return wxMsg;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(msg -> {
                    // A message without a media object is dropped here rather than sent.
                    if (msg.mediaObject == null) {
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    msg.title = item.title;
                    msg.description = item.desc;
                    msg.thumbData = item.thumbData;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // "timeLine" selects the timeline scene, "favorite" selects favorites, and any
                    // other value shares to a chat session.
                    switch (item.to) {
                        case "timeLine":
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            break;
                        case "favorite":
                            req.scene = SendMessageToWX.Req.WXSceneFavorite;
                            break;
                        default:
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            break;
                    }
                    api.sendReq(req);
                }, throwable -> com.winom.olog.b_2.b(TAG, "share item failed: %s", throwable.getMessage()));
    }
}

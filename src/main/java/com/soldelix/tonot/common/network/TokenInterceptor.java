/*
 * Stamps each outgoing request with the account, protocol, app version and device headers. For
 * HTTP 200 responses with a body, it then reads errcode from the JSON. Code 10001 posts a
 * TokenEvent of type 1 on the default EventBus and lets the response through, and any other
 * nonzero code throws OtherErrorCodeException. Because reading the body consumes it, a passing
 * response is rebuilt with a fresh body holding the same text.
 */
package com.soldelix.tonot.common.network;

import com.soldelix.tonot.common.core.DataCenter;

import app.base.display.AppProperties;
import app.base.display.AppUtils;
import app.cache.common.AccountInfo;
import shared.common.framework.app.event.TokenEvent;
import device.info.DeviceInfo;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.winom.olog.OLog;

import org.greenrobot.eventbus.EventBus;

public class TokenInterceptor implements Interceptor {
    private final static String TAG = "TokenInterceptor";
    /**
     * Computed once when the class loads, so AppProperties must already hold a context by the time
     * the interceptor is first used.
     */
    private static final String VERSION_NAME = AppUtils.getVersionName(AppProperties.getInstance().getContext());
    private static final String DEVICE_INFO = DeviceInfo.getDeviceInfo(AppProperties.getInstance().getContext());

    /**
     * A body that is not JSON, or has no integer errcode, throws JSONException, which is only
     * logged, so the response passes unchanged. Code 0 passes too.
     */
    private void checkErrorCode(String body) throws IOException {
        try {
            JSONObject object = new JSONObject(body);
            int errorCode = object.getInt("errcode");
            if(errorCode == 10001)
            {
                TokenEvent event = new TokenEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
            }
            else if(errorCode != 0)
            {
                String id = "";
                try{
                    id = object.getString("id");
                }
                catch (JSONException e){
                    // the id is optional
                }
                throw new OtherErrorCodeException(errorCode, id);
            }
        } catch (JSONException e) {
            OLog.error(TAG, "intercept response failed.", e);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        AccountInfo account = DataCenter.getInstance().getAccount();
        // With no account, the user id and token headers are left off and the request is still
        // sent.
        if(account != null) {
            builder.header("memory-userid", account.getUid())
                    .header("memory-token", account.getToken());
        }
        builder.header("memory-ctype", DeviceInfo.getProtocolVersion());
        builder.header("memory-version", VERSION_NAME);
        builder.header("device-info", DEVICE_INFO);
        Request request = builder.build();
        Response response = chain.proceed(request);
        // Other status codes, or a missing body, skip the errcode check and return the response as
        // is.
        if (response.code() == 200 && response.body() != null) {
            // Reads the whole body into memory. If checkErrorCode throws, the exception leaves
            // intercept and no response is returned.
            String body = response.body().string();
            checkErrorCode(body);
            // the body was consumed above, so the response gets a fresh copy of it
            MediaType contentType = response.body().contentType();
            ResponseBody body1 = ResponseBody.create(contentType, body);
            Response.Builder newBuilder = response.newBuilder();
            newBuilder.body(body1);
            return newBuilder.build();
        }
        return response;
    }
}

/*
 * A Glide URL whose cache key keeps only the base URL plus any x-oss-process parameter, so other
 * query values do not split the cache.
 */
package com.soldelix.libimage;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 追加oss拼参数的url, 已加上是否已拼接process的判断
 */
public class OssProcessUrl extends GlideUrl {
    public OssProcessUrl(String stringUrl) {
        super(stringUrl);
    }

    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        String param = "";
        if (url.contains("&") || url.contains("?")) {
            String[] strings = url.split("&");
            for (String string : strings) {
                if (string.contains("x-oss-process")) {
                    param = string;
                    break;
                }
            }
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (!TextUtils.isEmpty(param)) {
            if (param.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        }
        return url;
    }
}

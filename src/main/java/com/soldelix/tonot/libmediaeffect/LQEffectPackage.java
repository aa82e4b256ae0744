/*
 * Gives access to the description and resources of an effect loaded into an LQMediaEffect's native
 * context. The constructor reads the effect's JSON parameters from native code once and parses
 * them with Gson into LQEffectParams. The other native calls run only while the effect reports
 * itself valid; otherwise they return null or just log. The object also stores brand image paths
 * and a face image resource provider for other code to set and read.
 */
package com.soldelix.tonot.libmediaeffect;

import com.google.gson.Gson;
import com.winom.olog.OLog;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class LQEffectPackage {
    private LQMediaEffect mEffect;
    private String mPackagePath;
    private LQEffectParams mParams;
    private Map<LQEffectBrand.Type, String> mBrandsPath = new HashMap<>();
    private LQFaceImageResProvider mFaceImageResProvider;

    public LQEffectPackage(LQMediaEffect effect, String packagePath) {
        mEffect = effect;
        mPackagePath = packagePath;

        // With a zero context no parameters are read and mParams stays null, so getParams then
        // returns null.
        if (0 != mEffect.getContext()) {
            // 加载特效描述文件
            byte[] params = GetEffectParams(mEffect.getContext());
            ByteArrayInputStream bais = new ByteArrayInputStream(params);
            InputStreamReader isr = new InputStreamReader(bais);
            Gson gson = new Gson();
            // A parse exception falls back to default LQEffectParams, so the output size, frame
            // rate and lists keep their defaults.
            try {
                mParams = gson.fromJson(isr, LQEffectParams.class);
            } catch (Exception e) {
                OLog.log("LQEffectPackage", "parse effect params error " + e);
                mParams = new LQEffectParams();
            }
        }
    }

    public final LQEffectParams getParams() {
        return mParams;
    }

    public final String getPackagePath() {
        return mPackagePath;
    }

    /**
     * Stores the given map itself, so later changes by the caller show up in getBrandsPath; the
     * map must not be null, since getBrandsPath calls get on it.
     */
    public final void setBrandsPath(Map<LQEffectBrand.Type, String> brandsPath) {
        mBrandsPath = brandsPath;
    }

    /**
     * Returns null for a type that has no stored path.
     */
    public final String getBrandsPath(LQEffectBrand.Type type) {
        return mBrandsPath.get(type);
    }

    public final void setFaceImageResProvider(LQFaceImageResProvider faceImageResProvider) {
        mFaceImageResProvider = faceImageResProvider;
    }

    public final LQFaceImageResProvider getFaceImageResProvider() {
        return mFaceImageResProvider;
    }

    /**
     * Returns null once the effect is no longer valid; otherwise the native lookup by name and md5
     * decides the result.
     */
    public final byte[] getImageRes(String name, String md5) {
        if (mEffect.isValid()) {
            return GetImageRes(mEffect.getContext(), name, md5);
        } else {
            return null;
        }
    }

    public final byte[] getEffectConfig() {
        if (mEffect.isValid()) {
            return GetEffectConfig(mEffect.getContext());
        } else {
            return null;
        }
    }

    public final void setVolume(float volume) {
        if (mEffect.isValid()) {
            SetVolume(mEffect.getContext(), volume);
        } else {
            OLog.log("LQEffectPacket", "failed to set volume because effect null");
        }
    }

    private static native byte[] GetEffectParams(long context);

    private static native byte[] GetImageRes(long context, String name, String md5);

    private static native byte[] GetEffectConfig(long context);

    private static native void SetVolume(long context, float volume);
}

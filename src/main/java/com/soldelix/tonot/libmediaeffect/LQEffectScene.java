/*
 * Describes one scene for loading: its folder path, its type, face image resources with their
 * regions, brand image paths read from a config file, and playback volume. The renderer reads
 * these package-visible fields when the scene is loaded. Subclasses can override the protected
 * hooks to supply gesture detectors or to react to load and unload.
 */
package com.soldelix.tonot.libmediaeffect;

import android.graphics.RectF;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.annotations.SerializedName;
import com.soldelix.tonot.libmediaeffect.gesture.LQGestureDetector;
import com.winom.olog.b_2;

import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LQEffectScene {
    public enum SceneType {
        Video,
        Image,
        Album,
    }
    protected WeakReference<LQEffectControl> mControl = null;
    SceneType mSceneType;
    String mScenePath;
    ArrayList<LQFaceImageResProvider.LQFaceImageRes> mImageRes = new ArrayList<LQFaceImageResProvider.LQFaceImageRes>();
    Map<LQEffectBrand.Type, String> mBrands = new HashMap<LQEffectBrand.Type, String>();
    float mVolume = 1.0f;

    public LQEffectScene(String scenePath, SceneType sceneType) {
        mScenePath = scenePath;
        mSceneType = sceneType;
    }

    public boolean addImageRes(String imagePath, RectF region) {
        mImageRes.add(new LQFaceImageResProvider.LQFaceImageRes(imagePath, region));
        return true;
    }

    /**
     * Arrays are paired by index; if their lengths differ, nothing is added and false is returned.
     */
    public boolean addImageRes(String[] imagePath, RectF[] region) {
        if (imagePath.length != region.length) {
            return false;
        }
        for (int i = 0; i < imagePath.length; ++i) {
            mImageRes.add(new LQFaceImageResProvider.LQFaceImageRes(imagePath[i], region[i]));
        }
        return true;
    }

    /**
     * Keys missing from the JSON keep the empty default, and setBrands then skips them.
     */
    private static class BrandsConfig {
        @SerializedName("Normal")
        String mNormal = "";
        @SerializedName("White")
        String mWhite = "";
    }

    /**
     * Any failure, such as a missing or malformed buildInfo.json, is logged and yields a
     * default-constructed object instead of an exception.
     */
    public LQEffectBuildInfo getBuildInfo() {
        try {
            JsonReader reader = new JsonReader(new FileReader(mScenePath + "/buildInfo.json"));
            return new Gson().fromJson(reader, LQEffectBuildInfo.class);
        } catch (Exception e) {
            b_2.b("LQEffectScene", "parse build info error " + e + " " + mScenePath + "/buildInfo.json");
            return new LQEffectBuildInfo();
        }
    }

    /**
     * Null means no detectors, so the view clears its list and routes touches nowhere.
     */
    protected LQGestureDetector[] getGestureDetectors() {
        return null;
    }

    protected boolean sceneDidLoad(long timeUsed) {
        return true;
    }

    protected boolean sceneDidUnload(long timeUsed) {
        return true;
    }

    /**
     * Stores each non-empty entry as brandsPath/filename under its brand type, replacing any
     * earlier path for that type. Returns false on any read or parse error.
     */
    public boolean setBrands(String brandsPath) {
        try {
            JsonReader reader = new JsonReader(new FileReader(brandsPath + "/config.json"));
            BrandsConfig brands = new Gson().fromJson(reader, BrandsConfig.class);
            if (!brands.mNormal.isEmpty()) {
                mBrands.put(LQEffectBrand.Type.Normal, brandsPath + "/" + brands.mNormal);
            }
            if (!brands.mWhite.isEmpty()) {
                mBrands.put(LQEffectBrand.Type.White, brandsPath + "/" + brands.mWhite);
            }
            return true;
        } catch (Exception e) {
            b_2.b("LQEffectScene", "parse brands config error " + e + " " + brandsPath + "/config.json");
            return false;
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }
}

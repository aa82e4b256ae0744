package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelix.bizgroup.effect.EffectLogoManager;
import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;
import com.soldelix.bizparent.ui.publish.PublishScreens;
import com.soldelix.littlememory.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Shared start of the effect screen's tests: PublishScreens, group 7 with one photo, no effect downloads. */
public abstract class EffectScreens extends PublishScreens {
    protected List<PhotoFeatureItem> photos;

    @Before
    public void packs() throws Exception {
        // Each test starts on a new cache dir: the managers hold the packs' places in it.
        ReflectionHelpers.setStaticField(EffectManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EffectLogoManager.class, "instance", null);
        // With a current and a selected effect set, the first query starts no download.
        EffectManager.getInstance().setCurrentEffect(new EffectItem());
        EffectManager.getInstance().setSelectedEffect(new EffectItem());
        shadowOf(Looper.getMainLooper()).idle();
        group(7, "Leo");
        photos = new ArrayList<>();
        PhotoFeatureItem photo = new PhotoFeatureItem();
        photo.setPhotoInfo(photo("p1", 7, 1000, 0));
        photos.add(photo);
    }

    /** The category's packs of these names, as downloaded: each zip in its place and unzipped. */
    protected List<EffectItem> ready(int category, int type, String... names) throws Exception {
        for (String name : names) {
            server.addEffectPack(category, type, name);
        }
        List<EffectItem> items = new ArrayList<>(EffectManager.getInstance().queryEffects(category));
        for (int i = 0; i < names.length; i++) {
            unzip(items.get(i), "effect-" + category + "-" + names[i] + ".zip");
        }
        unzip(EffectLogoManager.getInstance().getCommonLogo("@s"), "effect-logo.zip");
        return items;
    }

    private void unzip(Downloadable item, String file) throws Exception {
        if (item.isSucceed()) {
            return;
        }
        Files.write(item.getZipFile().toPath(), server.file(file));
        // Done once the unzip has told its listeners (a later word would move the selection).
        boolean[] done = {false};
        item.addOnTaskChangeListener(new Downloadable.OnTaskChangeListener() {
            public void onDownloading() { }
            public void onLoadFail() { }
            public void onZipProgress(int progress) { }
            public void onLoadSuccess() { done[0] = true; }
        });
        item.checkAndStartDownload();
        await(() -> done[0]);
    }

    protected Activity open(int type, EffectItem item, boolean image) throws Exception {
        Activity activity = Robolectric.buildActivity(EffectActivity.class,
                EffectActivity.createIntent(app, type, photos, item, 7, image)).setup().get();
        await(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return activity;
    }

    protected static void tap(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(1080, 300);
        list.layout(0, 0, 1080, 300);
        assertTrue(list.findViewHolderForAdapterPosition(row).itemView.performClick());
    }

    protected static void confirm(Activity activity) {
        assertTrue(((View) ReflectionHelpers.getField(activity, "confirmButton")).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

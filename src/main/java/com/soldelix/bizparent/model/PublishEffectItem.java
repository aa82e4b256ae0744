package com.soldelix.bizparent.model;

import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.bizgroup.model.PhotoFeatureItem;

import java.util.List;

/**
 * One effect to publish: a group of up to nine photos and the effect applied to them.
 */
public class PublishEffectItem {
    private List<PhotoFeatureItem> photoFeatureItems;
    private EffectItem mEffectItem;

    public List<PhotoFeatureItem> getPhotoFeatureItems() {
        return photoFeatureItems;
    }

    public void setPhotoFeatureItems(List<PhotoFeatureItem> photoFeatureItems) {
        this.photoFeatureItems = photoFeatureItems;
    }

    public EffectItem getmEffectItem() {
        return mEffectItem;
    }

    public void setmEffectItem(EffectItem effectItem) {
        this.mEffectItem = effectItem;
    }
}

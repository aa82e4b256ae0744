package com.soldelix.bizgroup.model;

/**
 * One row of the effect pack list: an effect pack and the logo pack shown with it.
 */
public class EffectPackItem {
    private EffectItem effectItem;
    private EffectLogoItem logoItem;

    public EffectItem getEffectItem() {
        return effectItem;
    }

    public void setEffectItem(EffectItem effectItem) {
        this.effectItem = effectItem;
    }

    public EffectLogoItem getLogoItem() {
        return logoItem;
    }

    public void setLogoItem(EffectLogoItem logoItem) {
        this.logoItem = logoItem;
    }
}

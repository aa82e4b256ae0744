/*
 * Drives EffectActivity through the helpers of EffectScreens. Two category-1 video packs are made
 * ready and the first is set as current. The screen opens with type 1; the second row is tapped,
 * confirmed, and the follow-up dialog's positive button pressed. Then the screen opens with type 2
 * and the second pack preselected, and tapping and confirming the first row finishes it with
 * RESULT_OK and the first pack in the result intent.
 */
package com.soldelix.bizparent.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.bizgroup.effect.EffectManager;
import com.soldelix.bizgroup.model.EffectItem;
import com.soldelix.tonot.uibase.util.ItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Type 1 sets the tapped pack as the default effect, type 2 hands it back. */
@RunWith(RobolectricTestRunner.class)
public class EffectChoiceTest extends EffectScreens {

    @Test
    public void typeOneSetsTheDefaultAndTypeTwoReturnsTheChoice() throws Exception {
        List<EffectItem> packs = ready(1, EffectItem.TYPE_VIDEO, "Spring", "Summer");
        // The first pack is made current, and the main looper is drained so any work this posts
        // has run before the screen opens.
        EffectManager.getInstance().setCurrentEffect(packs.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Activity global = open(1, null, false);
        tap(global, 1);
        confirm(global);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the dialog's positive action has run before the current effect
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(packs.get(1), EffectManager.getInstance().getCurrentEffect());
        assertTrue(global.isFinishing());

        Activity single = open(2, packs.get(1), false);
        tap(single, 0);
        confirm(single);
        // The result code and intent are read from the activity's shadow, which records setResult.
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(packs.get(0), EffectActivity.getItemFromIntent(shadowOf(single).getResultIntent()));
        // The photos passed to createIntent must be in ItemRepository after confirming.
        assertEquals(photos, ItemRepository.getItems());
        assertTrue(single.isFinishing());
    }
}

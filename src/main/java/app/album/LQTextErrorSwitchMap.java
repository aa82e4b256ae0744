/*
 * Maps each LQTextError constant's ordinal to a fixed case number, Success to 1, OutOfMaxLength to
 * 2 and OutOfMaxLine to 3, so a switch can branch on these numbers regardless of the enum's
 * declaration order. The array is sized from values(), and any other constant keeps the default 0.
 */
package app.album;

import com.soldelix.tonot.libmediaeffect.album.scene.LQAlbumScene;

public final class LQTextErrorSwitchMap {
    public static final int[] $SwitchMap$com$soldelix$tonot$libmediaeffect$album$scene$LQAlbumScene$LQTextError = new int[LQAlbumScene.LQTextError.values().length];

    static {
        $SwitchMap$com$soldelix$tonot$libmediaeffect$album$scene$LQAlbumScene$LQTextError[LQAlbumScene.LQTextError.Success.ordinal()] = 1;
        $SwitchMap$com$soldelix$tonot$libmediaeffect$album$scene$LQAlbumScene$LQTextError[LQAlbumScene.LQTextError.OutOfMaxLength.ordinal()] = 2;
        $SwitchMap$com$soldelix$tonot$libmediaeffect$album$scene$LQAlbumScene$LQTextError[LQAlbumScene.LQTextError.OutOfMaxLine.ordinal()] = 3;
    }
}

package app.dialog2;

import com.google.gson.v.a_2;

import java.util.List;

/**
 * Captures List<String> as the superclass's generic argument. The dialog argument is ignored.
 */
class StringListTypeToken extends a_2<List<String>> {
    StringListTypeToken(ShareAlbumDialog shareAlbumDialog) {
    }
}

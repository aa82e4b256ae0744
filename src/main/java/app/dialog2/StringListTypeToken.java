/*
 * Gson type token carrying List of String, for parsing JSON id arrays.
 */
package app.dialog2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    StringListTypeToken(ShareAlbumDialog shareAlbumDialog) {
    }
}

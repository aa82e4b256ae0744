/*
 * Gson type token for List<String>, so the presenter can parse the JSON array of album ids.
 */
package com.soldelix.bizparent.ui.cloud;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CloudIdListTypeToken extends TypeToken<List<String>> {
    CloudIdListTypeToken(CloudAlbumPresenter cloudAlbumPresenter) {
    }
}

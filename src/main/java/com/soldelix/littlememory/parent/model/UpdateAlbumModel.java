/*
 * Gson maps a JSON object whose "infos" key holds a "data" map of strings and a "type" string.
 */
package com.soldelix.littlememory.parent.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UpdateAlbumModel {
    @SerializedName("infos")
    public Item model;

    public static class Item {
        @SerializedName("data")
        public Map<String, String> data;

        @SerializedName("type")
        public String type;
    }
}

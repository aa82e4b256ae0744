/*
 * Holds one lazily built Gson for callers to share. HTML escaping is off, so characters such as <,
 * >, & and = are written as they are. Any Uri is written as its string form and read back with
 * Uri.parse.
 */
package com.soldelix.tonot.common.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonUtils {

    private static volatile Gson gson;

    private static class UriTypeHierarchyAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
        private UriTypeHierarchyAdapter() {
        }

        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }
    }

    /**
     * Uses double-checked locking, and the volatile field ensures a thread that sees a non-null
     * value sees a fully built Gson. Concurrent first calls build it only once.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.disableHtmlEscaping();
                    // A hierarchy adapter is needed because Uri is abstract and real instances are
                    // subclasses, which an adapter registered for exactly Uri.class would not
                    // match.
                    builder.registerTypeHierarchyAdapter(Uri.class, new UriTypeHierarchyAdapter());
                    gson = builder.create();
                }
            }
        }
        return gson;
    }
}

/*
 * Stand-in for the album part of the effect engine's native library (libLQMediaEffect): the page
 * widget tree and the page diff, shared by the album shadows (ShadowLQImageGroupInflater,
 * ShadowLQWidgetItem and its subclasses' shadows, ShadowLQWidgetDiff, ShadowLQAlbumScene). Test
 * scope only.
 *
 * A layout (<album>/layouts/<name>) is the stand-in's own JSON, as the server replacement's album
 * template holds it: {"width","height","items":[{"id","type":"image"|"text","x","y","width",
 * "height","background","text","placeHolder","maxLength","maxLines"}]}. A page diff is the
 * stand-in's own JSON too: {"layout","items":{id:{"type","res"|"text"}}}, one entry per edited
 * widget. Native handles are keys of NODES / DIFFS.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInWidgets {
    /** One widget of a layout. */
    public static class Node {
        public String id = "";
        public String type = "image";
        public float x, y, width, height;
        public String background = "";
        public String text = "";
        public String placeHolder = "";
        public int maxLength = 0;
        public int maxLines = 0;
        public List<Node> items = new ArrayList<>();
    }

    /** One edited widget in a diff: an image's resource (its path, later its uploaded id) or a text. */
    public static class Edit {
        public String type;
        public String res;
        public String text;
    }

    /** A page diff: the page's layout and its edited widgets by id. */
    public static class Diff {
        public String layout = "";
        public Map<String, Edit> items = new LinkedHashMap<>();
    }

    static final Gson GSON = new Gson();
    static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<Long, Node> NODES = new ConcurrentHashMap<>();
    public static final Map<Long, Diff> DIFFS = new ConcurrentHashMap<>();

    private StandInWidgets() {
    }

    /** The layout file parsed, or null. */
    public static Node readLayout(String path) {
        try {
            Node root = GSON.fromJson(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), Node.class);
            if (root != null) {
                root.type = "group";
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }

    public static Node find(Node node, String id) {
        for (Node item : node.items) {
            if (item.id.equals(id)) {
                return item;
            }
            Node found = find(item, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Diff decode(byte[] bytes) {
        try {
            Diff diff = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Diff.class);
            return diff == null || diff.items == null ? null : diff;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encode(Diff diff) {
        return GSON.toJson(diff).getBytes(StandardCharsets.UTF_8);
    }

    public static long putDiff(Diff diff) {
        long handle = NEXT.getAndIncrement();
        DIFFS.put(handle, diff);
        return handle;
    }

    /** Builds the Java item tree of a node, as the native inflater does through LQImageGroupInflater. */
    public static LQImageGroup build(Node root) {
        long handle = NEXT.getAndIncrement();
        NODES.put(handle, root);
        LQImageGroup group = new LQImageGroup(handle);
        for (Node node : root.items) {
            long h = NEXT.getAndIncrement();
            NODES.put(h, node);
            if ("group".equals(node.type)) {
                NODES.remove(h);
                group.addSubItem(build(node));
            } else {
                group.addSubItem("text".equals(node.type) ? new LQTextItem(h) : new LQImageItem(h));
            }
        }
        return group;
    }

    static Node node(long handle) {
        Node node = NODES.get(handle);
        return node == null ? new Node() : node;
    }
}

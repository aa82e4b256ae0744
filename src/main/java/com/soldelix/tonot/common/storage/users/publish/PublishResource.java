/*
 * Describes one file in a publish task's resource list: its path, checksum, ids, two long
 * counters, an effect flag and an optional rectangle. PublishInfo keeps a list of these as JSON in
 * publish_resource. The class is also Serializable, with rectF excluded from the default fields
 * and carried by writeObject and readObject.
 */
package com.soldelix.tonot.common.storage.users.publish;

import android.graphics.RectF;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the class and its fields through code shrinking, so Gson, which reads and writes fields by
 * name, still finds them.
 */
@Keep
public class PublishResource implements Serializable {
    private String md5;
    private String path;
    private List<Integer> groupId;
    private String resourceId;
    private String childElementId;
    private long total;
    private long current;

    private boolean isEffect = false;

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    /**
     * Optional; null means no rectangle, and it stays null across Java serialization.
     */
    private RectF rectF;

    // RectF is not Serializable, so it is left out of the default fields and written as four floats.
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("md5", String.class),
            new ObjectStreamField("path", String.class),
            new ObjectStreamField("groupId", List.class),
            new ObjectStreamField("resourceId", String.class),
            new ObjectStreamField("childElementId", String.class),
            new ObjectStreamField("total", long.class),
            new ObjectStreamField("current", long.class),
            new ObjectStreamField("isEffect", boolean.class),
    };

    /**
     * Writes the listed fields, then a presence flag, then left, top, right, bottom; readObject
     * must consume exactly this sequence or every later read in the stream shifts.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(rectF != null);
        if (rectF != null) {
            out.writeFloat(rectF.left);
            out.writeFloat(rectF.top);
            out.writeFloat(rectF.right);
            out.writeFloat(rectF.bottom);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            // Java evaluates the arguments left to right, so the four floats fill left, top,
            // right, bottom in written order; when the flag is false nothing more is read and
            // rectF stays null.
            rectF = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }

    public String getChildElementId() {
        return childElementId;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public List<Integer> getGroupId() {
        // A null groupId yields a new empty list that is not stored, so adding to it leaves this
        // object unchanged; setGroupId is what stores a list.
        if (groupId == null) {
            return new ArrayList<>();
        }
        return groupId;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public void setChildElementId(String childElementId) {
        this.childElementId = childElementId;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public void setGroupId(List<Integer> groupId) {
        this.groupId = groupId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        // Omits childElementId, total, current and rectF.
        return "PublishResource{" +
                "md5='" + md5 + '\'' +
                ", path='" + path + '\'' +
                ", groupId=" + groupId +
                ", resourceId='" + resourceId + '\'' +
                ", isEffect=" + isEffect +
                '}';
    }
}

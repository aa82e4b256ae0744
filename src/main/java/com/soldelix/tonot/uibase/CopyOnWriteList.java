/*
 * A MultiTypeAdapter whose edit methods copy the current item list, change the copy and hand it to
 * setItems, so the code never edits the list from getItems in place. Filter methods return new
 * lists of items matching given classes, keeping adapter order.
 */
package com.soldelix.tonot.uibase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CopyOnWriteList extends me.drakeet.multitype.MultiTypeAdapter {

    public Object getItem(int i) {
        return getItems().get(i);
    }

    /**
     * Builds a new list instead of changing the one getItems() returned, then passes it to setItems().
     */
    public void add(int i, Object item) {
        List<Object> mutableCopy = new ArrayList<Object>(getItems());
        mutableCopy.add(i, item);
        setItems(mutableCopy);
    }

    /**
     * Removes every item that is an instance of clazz or a subclass, using the iterator so removal
     * during traversal is allowed.
     */
    public void removeInstancesOf(Class clazz) {
        List<Object> mutableCopy = new ArrayList<Object>(getItems());
        Iterator<?> iter = mutableCopy.iterator();
        while (iter.hasNext()) {
            Object nu = iter.next();
            if (clazz.isInstance(nu)) {
                iter.remove();
            }
        }
        setItems(mutableCopy);
    }

    public void remove(int i) {
        List<Object> mutableCopy = new ArrayList<Object>(getItems());
        // Removes by index, not by value.
        mutableCopy.remove(i);
        setItems(mutableCopy);
    }

    public void appendItem(Object item) {
        List<Object> mutableCopy = new ArrayList<Object>(getItems());
        mutableCopy.add(item);
        setItems(mutableCopy);
    }

    public void appendAll(Collection items) {
        List<Object> mutableCopy = new ArrayList<Object>(getItems());
        mutableCopy.addAll(items);
        setItems(mutableCopy);
    }

    public List filterByType(Class type) {
        List result = new ArrayList();
        for (Object obj : getItems()) {
            if (type.isInstance(obj)) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * An item is added once even if several types match, thanks to the break; result order follows
     * the items, not the types.
     */
    public List filterByTypes(Class... types) {
        List result = new ArrayList();
        for (Object obj : getItems()) {
            for (Class type : types) {
                if (type.isInstance(obj)) {
                    result.add(obj);
                    break;
                }
            }
        }
        return result;
    }

}

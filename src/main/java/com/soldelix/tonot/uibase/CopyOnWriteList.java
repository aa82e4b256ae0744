package com.soldelix.tonot.uibase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CopyOnWriteList extends h.a.a.e_2 {

    public Object getItem(int i) {
        return b().get(i);
    }

    /**
     * Builds a new list instead of changing the one b() returned, then passes it to a().
     */
    public void add(int i, Object item) {
        List<Object> mutableCopy = new ArrayList<Object>(b());
        mutableCopy.add(i, item);
        a(mutableCopy);
    }

    public void removeInstancesOf(Class clazz) {
        List<?> mutableCopy = b();
        Iterator<?> iter = mutableCopy.iterator();
        while (iter.hasNext()) {
            Object nu = iter.next();
            if (clazz.isInstance(nu)) {
                iter.remove();
            }
        }
        a(mutableCopy);
    }

    public void remove(int i) {
        List<?> mutableCopy = b();
        mutableCopy.remove(i);
        a(mutableCopy);
    }

    public void appendItem(Object item) {
        List<Object> mutableCopy = new ArrayList<Object>(b());
        mutableCopy.add(item);
        a(mutableCopy);
    }

    public void appendAll(Collection items) {
        List<Object> mutableCopy = new ArrayList<Object>(b());
        mutableCopy.addAll(items);
        a(mutableCopy);
    }

    /**
     * Returns a new list, empty when nothing matches.
     */
    public List filterByType(Class type) {
        List result = new ArrayList();
        for (Object obj : b()) {
            if (type.isInstance(obj)) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Break adds each element once even if it matches several types; order is kept, and no types
     * gives an empty list.
     */
    public List filterByTypes(Class... types) {
        List result = new ArrayList();
        for (Object obj : b()) {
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

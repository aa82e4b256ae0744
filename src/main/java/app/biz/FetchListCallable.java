/*
 * Callable that passes its list through EntityBiz.passThrough and then returns it. fetchUserInfos
 * uses it as the source of the uid list.
 */
package app.biz;

import java.util.List;
import java.util.concurrent.Callable;

public final class FetchListCallable implements Callable<List> {
    private final List items;

    public FetchListCallable(List items) {
        this.items = items;
    }

    @Override
    public final List call() throws Exception {
        EntityBiz.passThrough(items);
        return items;
    }
}

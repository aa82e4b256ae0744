/*
 * Callable that hands back the list it was built with. EntityBiz uses it to emit entities already
 * stored locally.
 */
package app.biz;

import java.util.List;
import java.util.concurrent.Callable;

public final class CachedListCallable implements Callable<List> {
    private final List items;

    public CachedListCallable(List items) {
        this.items = items;
    }

    @Override
    public final List call() throws Exception {
        return items;
    }
}

/*
 * Callable that returns the id list it was built with, so a ready list can be wrapped with
 * Observable.fromCallable.
 */
package com.soldelix.bizparent.ui.publish;

import java.util.List;
import java.util.concurrent.Callable;

public final class PublishClassCallable implements Callable<List<String>> {
    private final List<String> ids;

    public PublishClassCallable(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public List<String> call() throws Exception {
        return ids;
    }
}

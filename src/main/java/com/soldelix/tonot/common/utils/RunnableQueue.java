/*
 * Runs the queued tasks in list order while holding the list's lock, then empties the list.
 */
package com.soldelix.tonot.common.utils;

import java.util.ArrayList;
import java.util.List;

public class RunnableQueue {
    final List<Runnable> runnables = new ArrayList<Runnable>();
    
    public void runAll() {
        synchronized (runnables) {
            if (runnables.size() == 0) {
                return;
            }
            int size = runnables.size();
            // The size is reread on each pass, so a task added by a running task still runs, but
            // the count check then throws and the list is not cleared; a task that throws also
            // leaves the list uncleared.
            for (int i = 0; i < runnables.size(); ++i) {
                runnables.get(i).run();
            }
            if (size != runnables.size()) {
                throw new RuntimeException("can't add runnable to list when it call all runnable!");
            }
            runnables.clear();
        }
    }
}

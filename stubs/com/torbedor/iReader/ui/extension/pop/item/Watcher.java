/* Stand-in for the host app's payment-result hub: the host (or a test) sends results to the watchers. */
package com.torbedor.iReader.ui.extension.pop.item;

import java.util.ArrayList;
import java.util.List;

public class Watcher {
    private static final Watcher instance = new Watcher();
    private final List<IWatched> watchers = new ArrayList<>();

    public static Watcher getInstance() {
        return instance;
    }

    public void registerDataSetObserver(IWatched watched) {
        if (!watchers.contains(watched)) {
            watchers.add(watched);
        }
    }

    public void unregisterObserver(IWatched watched) {
        watchers.remove(watched);
    }

    public void notifyWatchers(int type, Object message) {
        for (IWatched watched : new ArrayList<>(watchers)) {
            watched.notifyWatcher(type, message);
        }
    }
}

/* Stand-in for the host app's payment-result watcher. */
package com.torbedor.iReader.ui.extension.pop.item;

public interface IWatched {
    void notifyWatcher(int type, Object message);
}

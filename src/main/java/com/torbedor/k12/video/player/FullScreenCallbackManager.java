/*
 * Keeps a deduplicated list of full-screen listeners, held by weak references so that registering
 * does not keep a UI alive, and broadcasts orientation changes to those still reachable. All list
 * access locks on the list itself.
 */
package com.torbedor.k12.video.player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 给多个UI提供横竖屏变更回调
 */

public final class FullScreenCallbackManager {

    public interface FullScreenListener {
        void onFullScreenStateChange(boolean isFullScreen);
    }

    /**
     * May hold cleared references: add does not prune them, only remove and clear do.
     */
    private final ArrayList<WeakReference<FullScreenListener>> callbacks = new ArrayList<>();

    public void addVideoFullScreenChangeCallBack(FullScreenListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (callbacks) {
            boolean isContain = false;
            for (WeakReference<FullScreenListener> callbackRef : callbacks) {
                // The duplicate check is by identity, so the same listener added twice is stored
                // once.
                if ((callbackRef != null) && (callbackRef.get() != null) && (callbackRef.get() == listener)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                callbacks.add(new WeakReference<>(listener));
            }
        }
    }

    public void removeVideoFullScreenChangeCallBack(FullScreenListener listener) {
        if (listener != null) {
            synchronized (callbacks) {
                Iterator<WeakReference<FullScreenListener>> ite = callbacks.iterator();
                while (ite.hasNext()) {
                    WeakReference<FullScreenListener> callbackRef = ite.next();
                    // 移除目标回调以及已失效的引用
                    if ((callbackRef == null) || (callbackRef.get() == null) || (callbackRef.get() == listener)) {
                        ite.remove();
                    }
                }
            }
        }
    }

    public void clear() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    public void notifyFullScreenStateChange(boolean isFullScreen) {
        synchronized (callbacks) {
            // Listeners run while the lock is held and the list is walked with for-each. A
            // listener must therefore not add or remove during this call, or the iterator throws
            // ConcurrentModificationException.
            for (WeakReference<FullScreenListener> callbackRef : callbacks) {
                if ((callbackRef != null) && (callbackRef.get() != null)) {
                    callbackRef.get().onFullScreenStateChange(isFullScreen);
                }
            }
        }
    }

}

package com.torbedor.k12.video.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的观察者实现
 */
public final class ChangeObserverHub {

	private static ChangeObserverHub INSTANCE = new ChangeObserverHub();
	/**
	 * Guarded by its own monitor; null and duplicate registrations are ignored.
	 */
	private List<ChangeWatcher> observers = new ArrayList<>();

	private ChangeObserverHub() {

	}

	public static ChangeObserverHub getInstance() {
		return INSTANCE;
	}

	public final void registerObserver(ChangeWatcher observer) {
		synchronized (observers) {
			if (observer != null && !observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public final void unRegisterObserver(ChangeWatcher observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	public final void notifyChange(int notifyType, Object notifyInfo) {
		synchronized (observers) {
			// Watchers run while the lock is held, over a copy of the list, so a watcher may
			// register or unregister from inside notifyWatcher.
			for (ChangeWatcher observer : new ArrayList<>(observers)) {
				observer.notifyWatcher(notifyType, notifyInfo);
			}
		}
	}

	public interface ChangeWatcher {
		/**
		 * @param notifyType 通知的类型
		 * @param notifyInfo 通知的内容
		 */
		void notifyWatcher(int notifyType, Object notifyInfo);
	}
}

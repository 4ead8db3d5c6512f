/* Stand-in for the host app's account bridge: keeps the account-change callbacks. */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.account.IAccountChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class MineRely {

    private static final List<IAccountChangeCallback> callbacks = new ArrayList<>();

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        callbacks.remove(callback);
    }

    static void notifyAccountChange(String oldAccount, String newAccount) {
        for (IAccountChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onBeforeAccountChange(oldAccount, newAccount);
        }
    }

    static void notifyAfterAccountChange(String oldAccount, String newAccount) {
        for (IAccountChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onAfterAccountChange(oldAccount, newAccount);
        }
    }
}

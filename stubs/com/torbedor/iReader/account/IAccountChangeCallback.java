/* Stand-in for the host app's account-change callback. */
package com.torbedor.iReader.account;

public interface IAccountChangeCallback {
    boolean onBeforeAccountChange(String oldAccount, String newAccount);

    boolean onAfterAccountChange(String oldAccount, String newAccount);
}

/*
 * Callback notified of a network change, returning a boolean to the caller.
 */
package com.torbedor.k12.video.listener;

public interface NetworkListener {
     boolean onNetworkChanged();
}

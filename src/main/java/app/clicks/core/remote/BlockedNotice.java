/*
 * A Runnable that, when run, shows the Device blocked notice through the given RequestListener; it
 * holds only the listener, so it can be queued and run later.
 */
package app.clicks.core.remote;

import app.clicks.core.adapter.RequestAdapter;

/** Tells the History screen that this device is blocked. */
public class BlockedNotice implements Runnable {
    public RequestAdapter.RequestListener listener;

    public BlockedNotice(RequestAdapter.RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.showNotice("Device blocked", "This device has been blocked from requesting payments.");
    }
}

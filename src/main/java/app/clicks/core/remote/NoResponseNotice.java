/*
 * A Runnable that passes the No history title and a could-not-fetch message to the given
 * RequestListener; HistoryTest expects this title when the server has no requests file.
 */
package app.clicks.core.remote;

import app.clicks.core.adapter.RequestAdapter;

/** Tells the History screen that the server gave no answer. */
public class NoResponseNotice implements Runnable {
    public RequestAdapter.RequestListener listener;

    public NoResponseNotice(RequestAdapter.RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.showNotice("No history", "Couldn't get your requests from the server.");
    }
}

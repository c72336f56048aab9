/*
 * A Runnable that shows the Json parsing error title with the captured exception's message as the
 * text, so the message names what the parser rejected, such as a missing date key.
 */
package app.clicks.core.remote;

import app.clicks.core.adapter.RequestAdapter;

/** Tells the History screen that the requests could not be read. */
public class ParseErrorNotice implements Runnable {
    public RequestAdapter.RequestListener listener;
    public Exception error;

    public ParseErrorNotice(RequestAdapter.RequestListener listener, Exception error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.showNotice("Json parsing error", error.getMessage());
    }
}

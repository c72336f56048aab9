/*
 * Wraps one HttpURLConnection: the constructor only creates it, read() sends the request and
 * returns the body as text, and finish() disconnects. Call read before finish, because read uses
 * the open connection. On an error status, getInputStream throws instead of returning a body.
 */
package app.clicks.tasks.payload;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.clicks.core.remote.JsonFetcher;

/** Reads the body of one URL over HTTP. */
public class PayloadReader {
    public HttpURLConnection connection;

    public PayloadReader(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
    }

    public String read() throws IOException {
        return new JsonFetcher().readStream(connection.getInputStream());
    }

    public void finish() {
        connection.disconnect();
    }
}

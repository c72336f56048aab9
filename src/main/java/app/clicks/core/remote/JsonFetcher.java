/*
 * Reads an entire byte stream as UTF-8 text and returns it as a single string.
 */
package app.clicks.core.remote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonFetcher {
    public String readStream(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        // readLine removes both CRLF and LF endings, and the loop appends a newline after every
        // line, so any non-empty result ends in a newline and an empty stream gives an empty
        // string; closing the reader also closes the stream, even when reading throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}

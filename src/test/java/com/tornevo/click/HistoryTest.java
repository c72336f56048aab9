/*
 * Drives the History screen with request files written to the backend. open stores the given
 * entries, launches the app, follows the history button into History and lays out its list so that
 * rows exist to read. The tests cover status codes shown as words, a banned serial, a missing file
 * and a bad entry.
 */
package com.tornevo.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tornevo.click.database.History;
import com.tornevo.click.makemoney.one.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;

/** The History screen, opened from MainActivity. */
public class HistoryTest extends AppTest {
    /**
     * The placeholders are the dollar amount, the day digit (2 gives 02-01-2020) and a one-letter
     * status code, which the tests expect to appear as p Pending, A Approved and r Rejected.
     */
    public static final String REQUEST = "{\"amount\": \"$%d\", \"date\": \"0%d-01-2020 ~1:00 PM\", \"paypal\": \"user@example.com\", \"status\": \"%s\"}";

    public History open(String... requests) throws Exception {
        // With no entries nothing is written, so the requests file is absent from the freshly
        // seeded backend.
        if (requests.length > 0) {
            Files.write(serverFile(PayoutTest.REQUESTS).toPath(),
                    ("{\"request\": [" + String.join(",", requests) + "]}").getBytes("UTF-8"));
        }
        MainActivity main = launch();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.history).performClick();
        // History is built from the intent the button started, so it receives whatever that intent
        // carries.
        History history = Robolectric.buildActivity(History.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // A ListView creates its child rows only during layout, so without measure and layout
        // getChildCount would be zero.
        history.listView.measure(0, 0);
        history.listView.layout(0, 0, 480, 2000);
        return history;
    }

    public static String row(History history, int index, int id) {
        return ((TextView) history.listView.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void requestsAreListedWithTheirStatus() throws Exception {
        History history = open(String.format(REQUEST, 6, 2, "p"), String.format(REQUEST, 5, 1, "A"));
        assertEquals(2, history.listView.getChildCount());
        assertEquals("02-01-2020 ~1:00 PM", row(history, 0, R.id.date));
        assertEquals("user@example.com", row(history, 0, R.id.email));
        assertEquals("$6", row(history, 0, R.id.amount));
        assertEquals("Pending", row(history, 0, R.id.status));
        assertEquals("Approved", row(history, 1, R.id.status));
        // Selecting the home item finishes the screen.
        history.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(history.isFinishing());
    }

    @Test
    public void bannedSerialIsBlockedAndFetchesNothing() throws Exception {
        // The ban is in upper case while the serial is device-1, so blocking here shows that the
        // comparison ignores case.
        Files.write(serverFile("bans.example/app/bans.json").toPath(),
                "{\"autorootban\": [], \"manualban\": [\"DEVICE-1\"]}".getBytes("UTF-8"));
        History history = open(String.format(REQUEST, 6, 2, "r"));
        assertEquals("Device blocked", history.titleView.getText().toString());
        // No requests are fetched, so the list stays empty.
        assertEquals(0, history.requestList.size());
    }

    @Test
    public void noFileShowsNoResponse() throws Exception {
        History history = open();
        assertEquals("No history", history.titleView.getText().toString());
        assertEquals(0, history.listView.getChildCount());
    }

    @Test
    public void badEntryShowsParseErrorAndKeepsTheEntriesBefore() throws Exception {
        // The second entry has no date, so parsing fails after the first entry has been added; the
        // message names the missing key and the first row remains.
        History history = open(String.format(REQUEST, 6, 2, "r"), "{\"amount\": \"$1\"}");
        assertEquals("Json parsing error", history.titleView.getText().toString());
        assertTrue(history.messageView.getText().toString().contains("date"));
        assertEquals(1, history.listView.getChildCount());
        assertEquals("Rejected", row(history, 0, R.id.status));
    }
}

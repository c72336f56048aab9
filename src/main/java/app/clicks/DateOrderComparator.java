/*
 * Sorts JSON score entries newest first by parsing each entry's Date string with the pattern
 * dd-MM-yyyy ~h:mm a, in which the tilde is matched as a literal character.
 */
package app.clicks;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** Orders score entries newest "Date" first. */
public class DateOrderComparator implements Comparator<JSONObject> {
    public ScoreSyncTask task;
    public DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy ~h:mm a");

    public DateOrderComparator(ScoreSyncTask task) {
        this.task = task;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        // Both dates default to the current time, so an entry whose Date is missing or cannot be
        // parsed sorts as if it were made now, ahead of past entries; if the first entry fails,
        // the second is never parsed and the two compare equal.
        Date firstDate = new Date(), secondDate = new Date();
        try {
            firstDate = dateFormat.parse(first.getString("Date"));
            secondDate = dateFormat.parse(second.getString("Date"));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        // The order is reversed: comparing 02-01-2020 ~1:00 PM with 01-01-2020 ~1:00 PM gives a
        // negative result, which puts the later date first.
        return secondDate.compareTo(firstDate);
    }
}

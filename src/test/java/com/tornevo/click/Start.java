/*
 * Runs as a JUnit test only to reuse the AppTest set-up, and asserts nothing. It launches
 * MainActivity once and prints, in order, the visible text of the activity, of each dialog still
 * showing, the latest toast and the next activity the launch asked to start.
 */
package com.tornevo.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: launches MainActivity against the backend stand-in and prints what
 * the screen shows. Run it with the README's start command.
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // getShownDialogs also returns dialogs that were dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // peek leaves the intent in the queue, unlike getNextStartedActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== started: " + next);
        }
    }

    /**
     * Walks the view tree depth first and skips a view that is GONE or INVISIBLE together with all
     * its children. Buttons are TextViews, so their labels print too, while empty texts print
     * nothing.
     */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks under Robolectric that a MaterialRadioButton gets a button tint only once it is attached,
 * and drops it when theme colours are turned off. It also drives a small kit subclass through
 * start-up, cancellation and ordering. Kit records every run of a() in ran and starts itself on an
 * executor that runs tasks inline, so each test can check ran, the log and initializationTask as
 * soon as start() returns.
 */
package com.tornevo.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import c.d.b.b.z.MaterialRadioButton;
import d.a.a.a.f_2;
import d.a.a.a.l;
import d.a.a.a.p.b.s;
import d.a.a.a.p.c.e_2;

/** MaterialRadioButton and kit initialisation: the examples of the two library copies. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void radioButtonTakesTheThemeTintOnceAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set turns on useMaterialThemeColors as inflation from XML would, yet no
        // tint is expected until the button is attached.
        MaterialRadioButton button = new MaterialRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        assertNull(CompoundButtonCompat.getButtonTintList(button));
        // Attaching the button to the activity's window is the step the test expects to apply the
        // tint.
        activity.setContentView(button);
        // Asks the tint list for the colour of an enabled, checked button; 0 comes back only if no
        // state in the list matches.
        int checked = CompoundButtonCompat.getButtonTintList(button)
                .getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        // colorControlActivated is resolved from the button's own theme, so the checked colour
        // must equal the theme's activated colour.
        assertEquals(MaterialColors.getColor(button, R.attr.colorControlActivated), checked);
        // Switching the flag off afterwards must clear the tint again rather than leave the theme
        // colours in place.
        button.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(button));
    }

    /**
     * Minimal concrete l whose overrides return fixed or observable values; ready and ran are
     * public so the tests can steer and inspect it.
     */
    public static class Kit extends l<String> {
        public boolean ready = true;
        public List<String> ran = new ArrayList<>();

        @Override
        public String a() {
            // Each run appends the kit's simple name, so one entry in ran shows the work ran
            // exactly once and an empty list shows it never ran.
            ran.add(b());
            return b();
        }

        @Override
        public String b() {
            // getSimpleName leaves out the outer class, so this gives "Kit" rather than
            // "LibraryTest$Kit", and "DependentKit" for the subclass; the tests compare against
            // these strings.
            return getClass().getSimpleName();
        }

        @Override
        public String d() {
            return "1.0";
        }

        @Override
        public boolean t() {
            // The not-ready test sets this to false and then expects the task to be cancelled with
            // nothing run.
            return ready;
        }

        public Kit start() {
            // Runnable::run makes the executor run each task on the calling thread before execute
            // returns, so the results and logs are in place when start() returns.
            a(RuntimeEnvironment.getApplication(), new f_2(Runnable::run), null, new s());
            q();
            return this;
        }
    }

    /**
     * Names Kit as the class this kit depends on; the sorting test needs the annotation to be
     * readable at run time.
     */
    @e_2(Kit.class)
    public static class DependentKit extends Kit {
    }

    @Test
    public void readyKitRunsInTheBackgroundTimed() {
        Kit kit = new Kit().start();
        assertEquals(Arrays.asList("Kit"), kit.ran);
        // result holds what a() returned, which is the simple name.
        assertEquals("Kit", kit.initializationTask.result);
        List<String> phases = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KitInitialization")) {
            // Keeps each message up to its first space, dropping the duration, which varies; for
            // example, "Kit.onPreExecute took 0ms" becomes "Kit.onPreExecute".
            phases.add(item.msg.substring(0, item.msg.indexOf(' ')));
        }
        // The pre-execute step must be logged before the background step, and each exactly once.
        assertEquals(Arrays.asList("Kit.onPreExecute", "Kit.doInBackground"), phases);
    }

    @Test
    public void kitThatIsNotReadyIsCancelled() {
        Kit kit = new Kit();
        kit.ready = false;
        kit.start();
        // c() reports the task's cancelled flag; ran stays empty because the background step never
        // ran.
        assertTrue(kit.initializationTask.c());
        assertTrue(kit.ran.isEmpty());
    }

    @Test
    public void kitsSortAfterTheKitsTheyDependOn() {
        Kit kit = new Kit();
        DependentKit dependent = new DependentKit();
        // The dependent kit is put first so that the sort has to move it.
        List<Kit> kits = new ArrayList<>(Arrays.asList(dependent, kit));
        Collections.sort(kits);
        assertEquals(Arrays.asList(kit, dependent), kits);
        // compareTo is expected to place a kit after the kit it depends on, returning 1 in that
        // direction.
        assertEquals(1, dependent.compareTo(kit));
        // The plain Kit carries no e_2 annotation, so it is expected to answer false when asked
        // about DependentKit.
        assertFalse(kit.a(dependent));
    }
}

/*
 * Exercises the clock tile (lay6) and the calculator tile (lay8) of MainActivity together with
 * AllAppsActivity. With nothing saved, a short tap starts the chooser with the tile's KEY, and
 * picking a row saves that package under KEY + "_PKG". A later short tap launches the saved
 * package, and a long press empties the saved value and opens the chooser again. Two apps are
 * registered in setUp, so the chooser list is known.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valrodex.futuristic.prime.R;

/** The clock and calculator tiles and their app chooser. */
@RunWith(RobolectricTestRunner.class)
public class AppChooserTest {

    Application app;
    SharedPreferences prefs;
    MainActivity panel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Constants.MyPrefrences, Context.MODE_PRIVATE);
        Phone.installApp("com.example.zeta", "Zeta Clock");
        Phone.installApp("com.example.abacus", "abacus");
        panel = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks or long-clicks a tile and advances the main looper 200 ms so posted work runs. It
     * then returns the next started activity, which Robolectric gives as null when none was
     * started.
     */
    Intent tap(int tile, boolean longPress) {
        if (longPress) panel.findViewById(tile).performLongClick();
        else panel.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the chooser the tile started, and picks the app with that name. */
    AllAppsActivity choose(Intent chooser, String label) {
        // Built from the tile's own intent, so the KEY extra reaches onCreate.
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class, chooser).setup().get();
        ViewGroup list = activity.findViewById(R.id.all_apps_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            labels.add(((TextView) row.getChildAt(1)).getText().toString());
        }
        // Besides the two registered apps, the list holds a "Control Centre" entry, all in
        // case-insensitive label order.
        assertEquals(List.of("abacus", "Control Centre", "Zeta Clock"), labels);
        // Each label was read from the row at the same position, so the label's index is also the
        // row's index.
        list.getChildAt(labels.indexOf(label)).performClick();
        // The row's listener calls finish() right after saving, so the chooser is already
        // finishing here.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void clockTileChoosesAnAppThenOpensIt() {
        Intent chooser = tap(R.id.lay6, false);
        assertEquals(AllAppsActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("CLOCK", chooser.getStringExtra("KEY"));
        choose(chooser, "Zeta Clock");
        assertEquals("com.example.zeta", prefs.getString("CLOCK_PKG", ""));

        assertEquals("com.example.zeta", tap(R.id.lay6, false).getComponent().getPackageName());

        Intent again = tap(R.id.lay6, true);
        // A null default tells a removed key apart from an empty string; the long press leaves ""
        // stored.
        assertEquals("", prefs.getString("CLOCK_PKG", null));
        assertEquals(AllAppsActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void calculatorTileChoosesAnAppThenOpensIt() {
        Intent chooser = tap(R.id.lay8, false);
        assertEquals("CAL", chooser.getStringExtra("KEY"));
        choose(chooser, "abacus");
        assertEquals("com.example.abacus", prefs.getString("CAL_PKG", ""));

        assertEquals("com.example.abacus", tap(R.id.lay8, false).getComponent().getPackageName());

        Intent again = tap(R.id.lay8, true);
        assertEquals("", prefs.getString("CAL_PKG", null));
        assertEquals("CAL", again.getStringExtra("KEY"));
    }

    @Test
    public void savedAppNoLongerInstalledOpensNothing() {
        prefs.edit().putString("CLOCK_PKG", "com.example.removed").apply();
        // A saved package that is not installed starts nothing, not even the chooser, so the next
        // started activity is null.
        assertNull(tap(R.id.lay6, false));
    }
}

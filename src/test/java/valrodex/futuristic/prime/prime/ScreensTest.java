/*
 * Builds each screen through Robolectric's full activity lifecycle and checks a few of its views
 * were bound and start in their default state. A broken layout or an unbound view fails here at
 * setup or with a null.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrodex.futuristic.prime.R;

/** Each screen starts as the app starts it, its layout inflates and its views are found. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsScreenShowsItsViews() {
        // setup() runs create, start and resume, as the app does.
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        assertNotNull(activity.aSwitch.getDrawable());
        assertNotNull(activity.radio_size_large);
        // The settings' lower section stays hidden until the service is on.
        assertEquals(View.GONE, activity.bottom_view.getVisibility());
    }

    @Test
    public void panelShowsTilesAndTheMusicDock() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.lay12_1);
        assertNotNull(activity.ring_box);
        // The music dock is looked up by its fragment tag, and its view must sit inside lay2.
        Fragment dock = activity.getSupportFragmentManager().findFragmentByTag("music_player");
        assertTrue(dock instanceof ThirdPartyMusicPlayer);
        assertEquals(activity.lay2, dock.getView().getParent());
    }

    @Test
    public void screenshotScreenInflates() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        assertNotNull(activity.share_image);
        // The preview layout starts hidden, before any capture has been made.
        assertEquals(View.GONE, activity.screenShotLay.getVisibility());
    }

    @Test
    public void appChooserInflates() {
        // The chooser is started with its KEY extra, here CLOCK, as the test passes it.
        Intent intent = new Intent().putExtra("KEY", "CLOCK");
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.all_apps_list));
    }
}

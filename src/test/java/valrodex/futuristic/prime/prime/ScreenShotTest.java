/*
 * Drives the screenshot flow from the panel's tile to the saved picture. The panel finishes and
 * starts the screenshot screen; that screen asks for capture consent, and the test answers it. The
 * Phone shadows then receive the capture surface and draw one frame of a single colour into it,
 * and the test checks the saved JPEG, the shutter sound and the preview buttons. The helpers build
 * on one another: captured uses tapScreenshotTile. shot and providerUri read the one file that
 * captured left in the media folder, so they only work after captured.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The screenshot tile: consent, capture and save, and the preview's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.ScreenCapture.class, Phone.Frame.class})
public class ScreenShotTest {

    // The application context, used to read activities the app started and to build provider uris.
    Application app;
    // Collects the shadow of every MediaPlayer created during a test through the listener set in
    // setUp, so sounds.get(0) is the first player the capture made.
    List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 40 ms duration and no preparation delay, so the shutter can
        // play to its end within the 2400 ms the capture test idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // FileProvider keeps its roots across tests, and each test has its own external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The panel's screenshot tile, which closes the panel and starts the screenshot screen. */
    ScreenShotActivity tapScreenshotTile() {
        // setup() takes the panel through create, start and resume, so its views exist before the
        // tile is clicked.
        MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel.lay10.performClick();
        assertEquals(View.GONE, panel.mainLay.getVisibility());
        assertTrue(panel.isFinishing());
        // Taking the started intent removes it from the queue, so later getNextStartedActivity
        // calls on the application see only newer starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenShotActivity.class, started).setup().get();
    }

    // Every capture is expected in this folder under the test's own external storage.
    static File media() {
        return new File(Environment.getExternalStorageDirectory(), "Control Centre Media");
    }

    // Drawn into the single captured frame and compared with the JPEG's centre pixel, each channel
    // within 6.
    static final int SCREEN = Color.rgb(200, 40, 200);

    // The order matters: Phone.ScreenCapture.screen is set only when the activity handles the
    // consent result and creates its virtual display, so drawFrame before receiveResult would find
    // no surface. Idling afterwards runs the queued work that saves the frame.
    ScreenShotActivity captured() {
        ScreenShotActivity activity = tapScreenshotTile();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        // The result intent carries a Binder holding a proxy IMediaProjection, as the system's
        // consent screen would return.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Phone.captureConsent());
        Phone.ScreenCapture.drawFrame(SCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static File shot() {
        // Assumes exactly one saved file: an empty folder throws ArrayIndexOutOfBoundsException,
        // and a folder that was never created makes listFiles return null.
        return media().listFiles()[0];
    }

    @Test
    public void refusedConsentSaysSo() {
        ScreenShotActivity activity = tapScreenshotTile();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        // A refusal comes back with no data intent at all.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals("not Given", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.screenShotLay.getVisibility());
    }

    @Test
    public void captureSavesAJpegPlaysTheShutterAndPreviews() throws Exception {
        // Must run before the capture: the real screen becomes 120 px taller than the app's
        // metrics, so the JPEG size checks that the whole real screen was captured.
        Point real = Phone.navigationBar();
        ScreenShotActivity activity = captured();
        File[] saved = media().listFiles();
        assertEquals(1, saved.length);
        // 36 hex digits and hyphens, the length of a UUID string such as 8-4-4-4-12 groups.
        assertTrue(saved[0].getName().matches("screenshot_[0-9a-f-]{36}\\.jpg"));
        BufferedImage jpeg = ImageIO.read(saved[0]);
        assertEquals(real.x, jpeg.getWidth());
        assertEquals(real.y, jpeg.getHeight());
        // True only if the projection was stopped and its virtual display released.
        assertTrue(Phone.ScreenCapture.ended());
        Phone.assertColourNear(SCREEN, jpeg.getRGB(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals(View.VISIBLE, activity.screenShotLay.getVisibility());

        // Advancing the clock 2400 ms lets the preview's timed close run and the 40 ms shutter
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertTrue(activity.isFinishing());
        // The shutter sound played to its end, and its player was released.
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
    }

    Uri providerUri() {
        // The same file name under the app's FileProvider authority and path, so the uri matches
        // only the file just saved.
        return Uri.parse("content://valrodex.futuristic.prime.provider/control_centre_media/" + shot().getName());
    }

    @Test
    public void tappingThePreviewOpensTheImage() {
        ScreenShotActivity activity = captured();
        activity.screenShotView.performClick();
        // The preview's action runs 150 ms later on the main looper, so the clock is moved forward
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(providerUri(), view.getData());
        // The viewer needs the read grant because the image is reached through the provider, not
        // by file path.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheImage() {
        ScreenShotActivity activity = captured();
        activity.share_image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The started activity is a chooser whose EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(providerUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheImage() {
        ScreenShotActivity activity = captured();
        // Kept before the click, because shot() would fail once the folder is empty.
        File saved = shot();
        activity.delete_image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(saved.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives MainActivity through Robolectric and checks the connectivity tiles, rotation, sound mode,
 * the brightness and volume sliders, the flashlight, the shortcut tiles and the background modes.
 * Most tests open a fresh panel and act on it with a click, a long press or a simulated slider
 * touch. They then read the result from Robolectric shadows, from the tile's background colour or
 * from the static notifier box. The Phone shadows listed in @Config apply to every test, and the
 * legacy flashlight test adds one more camera shadow.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import valrodex.futuristic.prime.R;

/** The control centre panel: tiles, sliders and background. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Wallpaper.class, Phone.ScreenCapture.class, Phone.Frame.class})
public class PanelTest {

    Application app;
    ContentResolver settings;
    AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = app.getContentResolver();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Static Constants flags outlive a panel, so they are reset to keep a torch or
        // auto-brightness state from leaking between tests.
        Constants.flashOn = false;
        Constants.BRIGHTNESS_AUTO = false;
    }

    MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String notifier() {
        return MainActivity.notifier_box.getText().toString();
    }

    static int colour(View view) {
        // Tiles show their state as a GradientDrawable background, and the default colour of its
        // colour state list is the tile's current colour.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    int colourRes(int id) {
        return app.getResources().getColor(id);
    }

    String nextStartedAction() {
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    void denyWriteSettings() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app op for this app's uid to errored; the rotation and
        // brightness tests then expect the manage-write-settings screen in place of a change.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** The user's finger on a slider: down and up at the given share of its height from the bottom. */
    static void slide(BoxedVertical box, float share) {
        // Touch y grows downward, so the share is inverted: on a 400 px slider, share 1 gives y =
        // 0 (top), 0.25 gives y = 300 and 0 gives y = 400. A down and an up at the same point act
        // as a tap at that level.
        float y = box.getHeight() * (1 - share);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
    }

    @Test
    public void wifiAndBluetoothToggleAndLongPressOpensTheirSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        MainActivity activity = open();

        activity.lay1_1.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(colourRes(R.color.blue_color), colour(activity.lay1_1));
        assertEquals("Wifi On", notifier());
        // Two seconds later the notifier box is hidden again.
        idle(2000);
        assertEquals(View.GONE, MainActivity.notifier_box.getVisibility());
        activity.lay1_1.performClick();
        assertFalse(wifi.isWifiEnabled());
        // An off tile goes back to the translucent neutral colour #30fbfbfb rather than a colour
        // resource.
        assertEquals(Color.parseColor("#30fbfbfb"), colour(activity.lay1_1));
        assertEquals("Wifi Off", notifier());

        activity.lay1_2.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Bluetooth On", notifier());
        activity.lay1_2.performClick();
        assertEquals("Bluetooth Off", notifier());

        activity.lay1_2.performLongClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStartedAction());
        // A long press opens the settings screen and finishes the panel, so the Wi-Fi long press
        // needs a new panel.
        assertTrue(activity.isFinishing());
        MainActivity again = open();
        again.lay1_1.performLongClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStartedAction());
        assertTrue(again.isFinishing());
    }

    @Test
    public void connectivityTilesShowStateOpenTheirScreensAndRefreshOnce() {
        ShadowSettings.setAirplaneMode(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With airplane mode already on when the panel opens, the airplane tile is painted orange.
        assertEquals(colourRes(R.color.orange_color), colour(activity.lay1_3));

        activity.lay1_4.performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, nextStartedAction());
        activity.lay3_2.performClick();
        assertEquals("com.android.settings.TetherSettings", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.lay1_3.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedAction());

        ShadowSettings.setAirplaneMode(false);
        // After airplane mode is switched off, one pause and resume repaints the tile neutral.
        // Switching it back on and resuming again still leaves it neutral, which is the single
        // refresh the test name refers to.
        controller.pause().resume();
        assertEquals(Color.parseColor("#30fbfbfb"), colour(activity.lay1_3));
        ShadowSettings.setAirplaneMode(true);
        controller.pause().resume();
        assertEquals(Color.parseColor("#30fbfbfb"), colour(activity.lay1_3));
    }

    @Test
    public void airplaneTileFallsBackToWirelessSettings() {
        MainActivity activity = open();
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves. Only ACTION_WIRELESS_SETTINGS is registered, so the airplane settings
        // intent fails and the tile must fall back to the wireless screen.
        shadowOf(app).checkActivities(true);
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "Wireless";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), settingsApp);

        activity.lay1_3.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction());
    }

    @Test
    public void rotationLockFlipsWithWritePermission() throws Exception {
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        MainActivity activity = open();
        // Rotation off at open paints the tile dull_color; once rotation is on, the tile is
        // box_white_color.
        assertEquals(colourRes(R.color.dull_color), colour(activity.lay3_1));

        activity.lay3_1.performClick();
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(colourRes(R.color.box_white_color), colour(activity.lay3_1));
        assertEquals("Screen Rotation On", notifier());
        activity.lay3_1.performClick();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Screen Rotation Off", notifier());

        // Once the permission is denied, the third click opens the write-settings screen and
        // leaves rotation at 0.
        denyWriteSettings();
        activity.lay3_1.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedAction());
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void soundModeCyclesWithDoNotDisturbAccess() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MainActivity activity = open();
        assertEquals("Ring", activity.lay3_4_4.getText().toString());

        // With policy access granted, each click steps the ringer from normal to vibrate to silent
        // and back to normal, updating both the label and the icon resource.
        activity.lay3_3.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate", activity.lay3_4_4.getText().toString());
        assertEquals(R.drawable.vibrate, shadowOf(activity.lay3_3_3.getDrawable()).getCreatedFromResId());
        activity.lay3_3.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("Silent", activity.lay3_4_4.getText().toString());
        activity.lay3_3.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("Ring", activity.lay3_4_4.getText().toString());
        assertEquals(R.drawable.ring, shadowOf(activity.lay3_3_3.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void soundModeWithoutAccessAsksForIt() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MainActivity activity = open();
        // Without do-not-disturb policy access, the click asks for it through the settings screen
        // and a toast, and the ringer mode stays normal.
        activity.lay3_3.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedAction());
        assertEquals(app.getString(R.string.give_spund_perm), ShadowToast.getTextOfLatestToast());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void brightnessSliderWritesInManualModeOnly() throws Exception {
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        MainActivity activity = open();

        slide(MainActivity.boxedVertical1, 1f);
        // In manual mode a full slide writes the top value, 255, and the notifier echoes it.
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("Bightness : 255", notifier());

        activity.auto_brightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1f, activity.auto_brightness.getAlpha(), 0f);
        // In automatic mode a slide to the bottom writes nothing, so the value stays 255 and the
        // notifier reports auto brightness. The button's alpha marks the mode: 1 for automatic and
        // 0.5 for manual.
        slide(MainActivity.boxedVertical1, 0f);
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("Auto Brightness On", notifier());
        activity.auto_brightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0.5f, activity.auto_brightness.getAlpha(), 0f);
    }

    @Test
    public void brightnessWithoutWritePermissionAsksForIt() throws Exception {
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        open();
        // The permission is denied after the panel opens, so this checks the test made at slide
        // time; the brightness stays 100.
        denyWriteSettings();
        slide(MainActivity.boxedVertical1, 1f);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedAction());
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void volumeSlidersSetTheirStreams() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MainActivity activity = open();
        // The main volume slider maps its full height to the music stream's maximum.
        slide(activity.boxedVertical2, 1f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume : " + max, notifier());

        activity.other_sound_image.performClick();
        // The extra sliders are visible 200 ms after the other-sound button is clicked; the test
        // then waits 500 ms more before touching them.
        idle(200);
        assertEquals(View.VISIBLE, activity.other_sound_lay.getVisibility());
        idle(500);
        slide(activity.media_box, 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Moving the media slider to 0 also moves the main slider to 0, so the two stay in step.
        assertEquals(0, activity.boxedVertical2.getValue());
        slide(activity.alarm_box, 1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        int ringMax = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        slide(activity.ring_box, 1f);
        assertEquals(ringMax, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("Ring Volume : " + ringMax, notifier());

        activity.other_sound_image.performClick();
        idle(600);
        assertEquals(View.GONE, activity.other_sound_lay.getVisibility());
        activity.other_sound_image.performClick();
        idle(600);
        // While the extra sliders are open, the first back press closes them instead of the panel;
        // only the second back press finishes the activity.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, activity.other_sound_lay.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    void giveTheTorch(boolean hasFlash) {
        // Grants camera permission, sets whether the device reports a camera flash and registers
        // one camera with id "0" for the torch calls.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @Test
    public void flashlightTurnsOnAndOffAndIsOffWhenThePanelCloses() {
        giveTheTorch(true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        activity.lay5.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(colourRes(R.color.box_white_color), colour(activity.lay5));
        assertEquals("Flashlight On", notifier());
        activity.lay5.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Flashlight Off", notifier());

        activity.lay5.performClick();
        // The torch is switched on again so that tearing down the panel has something to turn off;
        // after destroy, both the torch and Constants.flashOn must be off.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(Constants.flashOn);
    }

    @Test
    @Config(shadows = Phone.LegacyCamera.class)
    public void flashlightBelowApi23ReleasesTheCameraItTurnedOn() {
        giveTheTorch(true);
        MainActivity activity = open();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 (LOLLIPOP_MR1) so the panel takes its pre-API-23 path through the
        // legacy Camera API, which the LegacyCamera shadow records.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            activity.lay5.performClick();
            assertTrue(shadowOf(Phone.LegacyCamera.held).isPreviewing());
            assertEquals("Flashlight On", notifier());
            activity.lay5.performClick();
            // Turning the flashlight off must leave no camera held.
            assertNull(Phone.LegacyCamera.held);
            assertEquals("Flashlight Off", notifier());
        } finally {
            // SDK_INT is a static field, so it is restored even when an assertion fails, keeping
            // later tests on the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void flashlightWithoutAFlashSaysSo() {
        giveTheTorch(false);
        open().lay5.performClick();
        // When no camera flash is reported, the panel shows this toast.
        assertEquals("Flashlight Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutTilesStartTheirIntents() {
        MainActivity activity = open();
        activity.lay7.performClick();
        idle(200);
        // Each shortcut is read after a 200 ms idle, so its start may come from posted work.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStartedAction());
        activity.lay11.performClick();
        idle(200);
        assertEquals(Intent.ACTION_VOICE_COMMAND, nextStartedAction());
        activity.lay12.performClick();
        idle(200);
        assertEquals(Settings.ACTION_SETTINGS, nextStartedAction());
        activity.lay9.performClick();
        assertEquals("Screen Recording will be added Soon", ShadowToast.getTextOfLatestToast());

        // A long press on the settings tile opens this app's own settings activity and closes the
        // panel.
        activity.lay12.performLongClick();
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundIsTheWallpaperBlurredOrPlain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Phone.Wallpaper.wallpaper = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888));
        Constants.setBlurOnOff(app, "off");
        // With blur off, the wallpaper drawable is shown as the same instance; with blur on, a
        // different drawable must appear, so only identity is compared.
        assertSame(Phone.Wallpaper.wallpaper, open().blurBackImage.getDrawable());

        Constants.setBlurOnOff(app, "on");
        Drawable blurred = open().blurBackImage.getDrawable();
        assertNotNull(blurred);
        assertFalse(blurred == Phone.Wallpaper.wallpaper);
    }

    @Test
    public void backgroundIsTheBoldColour() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants.setWhatBack(app, Constants.WHAT_BOLD_COLOR);
        Constants.setBoldColor(app, "#ff336699");
        MainActivity activity = open();
        // In bold colour mode the colour is set as the image view's background, not as its
        // drawable.
        assertEquals(Color.parseColor("#ff336699"), ((ColorDrawable) activity.blurBackImage.getBackground()).getColor());
    }

    @Test
    public void backgroundIsTheGalleryImageBlurredThroughGlide() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Constants.setWhatBack(app, Constants.WHAT_CHOOSE_GALLERY);
        Constants.saveGalleryImagePath(app, image.getPath());
        MainActivity activity = open();
        // Glide decodes off the main thread, so the loop sleeps 20 ms and drains the main looper
        // up to 100 times (about 2 seconds) until a drawable arrives.
        for (int i = 0; i < 100 && activity.blurBackImage.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.blurBackImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void liveBlurShowsTheCapturedFrameBlurred() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants.setWhatBack(app, Constants.WHAT_LIVE_BLUR);
        Point real = Phone.navigationBar();
        MainActivity activity = open();
        // The panel stays hidden until a captured frame is in place.
        assertEquals(View.GONE, activity.mainLay.getVisibility());
        Intent consent = shadowOf(activity).getNextStartedActivity();
        // Answering the consent request with RESULT_OK and the capture data lets the capture
        // start.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Phone.captureConsent());
        int screen = Color.rgb(40, 160, 40);
        Phone.ScreenCapture.drawFrame(screen);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = ((BitmapDrawable) activity.blurBackImage.getDrawable()).getBitmap();
        // The centre pixel is checked with Phone.assertColourNear rather than for equality with
        // the drawn colour.
        Phone.assertColourNear(screen, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        // The background height must equal the y of the Point that Phone.navigationBar() returned,
        // and the capture must have ended once the frame was used.
        assertEquals(real.y, background.getHeight());
        assertTrue(Phone.ScreenCapture.ended());
        assertEquals(View.VISIBLE, activity.mainLay.getVisibility());
    }

    @Test
    public void liveBlurRefusedSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Constants.setWhatBack(app, Constants.WHAT_LIVE_BLUR);
        MainActivity activity = open();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        // When consent is refused, this toast is shown and the panel stays hidden.
        assertEquals("not Given", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mainLay.getVisibility());
    }
}

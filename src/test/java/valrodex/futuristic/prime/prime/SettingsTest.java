/*
 * Tests the settings screen and the overlay service it starts. Clicks on settings views request
 * permissions, write choices through Constants and start or stop MyService; runStartedService
 * takes the start intent the activity recorded and runs MyService with it, so its overlay window
 * can be checked. Several things carry over from step to step: the app's SharedPreferences,
 * Robolectric's queues of started activities and services (each getNext call consumes one), the
 * ShadowSettings overlay flag and the latest toast. Tests that need the service to start call
 * grantStorageAndOverlay first; without it the switch asks for storage and then for overlay
 * permission.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import valrodex.futuristic.prime.R;

/** The settings screen (the launcher) and the overlay service it starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    /**
     * Opened under the same name Constants uses, so tests can read raw keys such as BLUR_BACK and
     * BOLD_COLOR directly.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Constants.MyPrefrences, Context.MODE_PRIVATE);
    }

    void grantStorageAndOverlay() {
        // Grants both storage permissions and the overlay permission up front, so clicks that
        // start the service do not stop at a permission step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    MainSettingsActivity open() {
        return Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    static int shownResource(android.widget.ImageView view) {
        // The resource id the ImageView's drawable was created from, which tells switch_on from
        // switch_off.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the service the settings screen started, as Android would. */
    ServiceController<MyService> runStartedService() {
        // Consumes the next started-service intent, so each call pairs with one start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        assertEquals(MyService.ACTION_START_FOREGROUND_SERVICE, started.getAction());
        // create() and then startCommand with flags 0 and start id 1 deliver the recorded intent
        // to a new service instance.
        return Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    }

    static WindowManager.LayoutParams handleParams(MyService service) {
        // The overlay window's layout params, which carry the gravity, width and height the
        // service chose.
        return (WindowManager.LayoutParams) service.mainLay.getLayoutParams();
    }

    @Test
    public void switchAsksForStorageThenOverlayThenStartsAndStopsTheService() {
        MainSettingsActivity activity = open();
        activity.aSwitch.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first click asks for storage with request code 112 and starts nothing else yet.
        assertEquals(112, asked.requestCode);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // reads as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        // Clears earlier starts so the next started activity is the one from this click.
        shadowOf(app).clearNextStartedActivities();
        activity.aSwitch.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // Without overlay permission the switch only opens the system's overlay settings.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        activity.aSwitch.performClick();
        runStartedService();
        assertEquals(R.drawable.switch_on, shownResource(activity.aSwitch));
        assertEquals(View.VISIBLE, activity.bottom_view.getVisibility());
        // With both permissions the third click starts the service and shows the background
        // choices, with the phone wallpaper checked by default.
        assertTrue(activity.radioButton1.isChecked());

        // A fourth click stops the service and returns the switch to its off state.
        activity.aSwitch.performClick();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.switch_off, shownResource(activity.aSwitch));
        assertEquals(View.GONE, activity.bottom_view.getVisibility());
    }

    @Test
    public void comingBackShowsWhetherTheServiceRuns() {
        grantStorageAndOverlay();
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        ActivityManager services = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // ActivityManager now reports MyService as running, which the screen checks on resume.
        shadowOf(services).setServices(Collections.singletonList(running));

        // Pausing and resuming makes the screen read the running services again.
        controller.pause().resume();
        assertEquals(R.drawable.switch_on, shownResource(controller.get().aSwitch));
        assertEquals(View.VISIBLE, controller.get().bottom_view.getVisibility());

        shadowOf(services).setServices(Collections.emptyList());
        // With no running services reported, resuming shows the switch off.
        controller.pause().resume();
        assertEquals(R.drawable.switch_off, shownResource(controller.get().aSwitch));
        // Permissions are still granted, so the click goes straight to starting the service.
        controller.get().aSwitch.performClick();
        runStartedService();

        // Revoking the overlay permission turns the switch off and hides the section on the next
        // resume.
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        assertEquals(R.drawable.switch_off, shownResource(controller.get().aSwitch));
        assertEquals(View.GONE, controller.get().bottom_view.getVisibility());
    }

    @Test
    public void refusedStorageSaysSoAndStartsNothing() {
        MainSettingsActivity activity = open();
        activity.aSwitch.performClick();
        // Both storage permissions denied: the screen shows a toast and starts no service.
        activity.onRequestPermissionsResult(112, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please Give Read Permission to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceShowsItsNotificationAndEdgeHandle() {
        Intent start = new Intent(app, MyService.class).setAction(MyService.ACTION_START_FOREGROUND_SERVICE);
        // Built directly rather than through the settings screen, so no permission grant is
        // needed.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        MyService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // Tapping the notification opens the panel activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The window manager's shadow lists the views added as windows; mainLay must be one of
        // them.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(service.mainLay));
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, handleParams(service).gravity);
        // Integer percentage of the screen height: a 1000 px screen gives a 200 px window at the
        // default size of 20.
        assertEquals(screenHeight * 20 / 100, handleParams(service).height);
        int windowWidth = handleParams(service).width;
        // Both the DRAG and STILL children take the window's full width.
        assertEquals(windowWidth, service.mainLay.findViewWithTag("DRAG").getLayoutParams().width);
        assertEquals(windowWidth, service.mainLay.findViewWithTag("STILL").getLayoutParams().width);
        GradientDrawable handleColour = (GradientDrawable) service.mainLay.findViewWithTag("DRAG").getBackground();
        // The handle's default colour, before any overlay colour is chosen.
        assertEquals(Color.parseColor("#90fbfbfb"), handleColour.getColor().getDefaultColor());

        // Kept before destroy so the check below still has the view after the service lets it go.
        View window = service.mainLay;
        // Destroying the service removes its window, leaves the foreground state and removes the
        // notification.
        controller.destroy();
        assertFalse(windows.getViews().contains(window));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    /** The system's side of a drag: it tells the overlay window where the drag shadow is. */
    static void drag(View window, int action, float x, float y) {
        // Sends a DragEvent through the window's view root as the system would, then idles so work
        // the handler posts runs before the next step.
        window.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingTheHandleOutOpensThePanel() {
        Intent start = new Intent(app, MyService.class).setAction(MyService.ACTION_START_FOREGROUND_SERVICE);
        MyService service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get();
        // Idling lets the window lay out, so its width and height used below are not zero.
        shadowOf(Looper.getMainLooper()).idle();
        View window = service.mainLay;
        View handle = window.findViewWithTag("DRAG");
        // The window's centre, the starting point of every drag below.
        float x = window.getWidth() / 2f, y = window.getHeight() / 2f;

        // Pressing the handle starts a drag and hides the handle while it is dragged.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, handle.getVisibility());
        drag(window, DragEvent.ACTION_DRAG_STARTED, x, y);
        // A drag inside the window opens nothing yet.
        drag(window, DragEvent.ACTION_DRAG_LOCATION, x, y);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Moving one full window height down takes the drag out of the window, which opens the
        // panel. The intent needs FLAG_ACTIVITY_NEW_TASK because a service has no task to start it
        // in.
        drag(window, DragEvent.ACTION_DRAG_LOCATION, x, y + window.getHeight());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Reset so the check after the drop sees only toasts from that drop.
        ShadowToast.reset();
        drag(window, DragEvent.ACTION_DRAG_ENDED, x, y);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // A drag that opened the panel ends without the hint toast.
        assertNull(ShadowToast.getLatestToast());

        // A second drag that never leaves the window ends with the hint and opens nothing.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        drag(window, DragEvent.ACTION_DRAG_STARTED, x, y);
        drag(window, DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(window, DragEvent.ACTION_DRAG_ENDED, x, y);
        assertEquals("Drag the overlay to open Control Center", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backgroundAndBlurChoicesAreSaved() {
        grantStorageAndOverlay();
        MainSettingsActivity activity = open();
        // Blur starts off, so the live-blur choice below must turn it on.
        Constants.setBlurOnOff(app, "off");

        activity.radioButton4.performClick();
        assertEquals(Constants.WHAT_LIVE_BLUR, Constants.whatBackground(app));
        assertTrue(Constants.isBlurOn(app));
        activity.radioButton1.performClick();
        assertEquals(Constants.WHAT_PHONE_WALL, Constants.whatBackground(app));

        // performClick toggles the switch, so starting from checked, the first click saves "off"
        // and the second saves "on".
        activity.blurSwitch.setChecked(true);
        activity.blurSwitch.performClick();
        assertEquals("off", prefs.getString("BLUR_BACK", ""));
        activity.blurSwitch.performClick();
        assertEquals("on", prefs.getString("BLUR_BACK", ""));
    }

    /** The phone's gallery: every image uri gives one row with its file path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri and selection and returns one row with a fixed path. The caller must ask
         * for exactly one column, or MatrixCursor.addRow throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"/sdcard/DCIM/beach.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryPickSavesTheImageAndTurnsBlurOff() {
        grantStorageAndOverlay();
        MainSettingsActivity activity = open();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/7");

        activity.radioButton2.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The activity queries the picked uri for its path, saves it, and turns blur off.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals("/sdcard/DCIM/beach.jpg", Constants.getGalleryPath(app));
        assertEquals(Constants.WHAT_CHOOSE_GALLERY, Constants.whatBackground(app));
        assertFalse(Constants.isBlurOn(app));
        assertEquals("Bluring Off", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.radioButton2.isChecked());
    }

    @Test
    public void cancelledGalleryPickChecksTheSavedChoiceAgain() {
        grantStorageAndOverlay();
        MainSettingsActivity activity = open();
        activity.radioButton2.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick returns no data, and the screen checks the saved choice, the phone
        // wallpaper, again.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(activity.radioButton1.isChecked());
        assertEquals(Constants.WHAT_PHONE_WALL, Constants.whatBackground(app));
    }

    @Test
    public void boldColourIsSavedOnOkOnly() {
        grantStorageAndOverlay();
        // Saved before the screen opens, so the picker starts on this colour and OK keeps it
        // unchanged.
        Constants.setBoldColor(app, "#ff336699");
        MainSettingsActivity activity = open();

        activity.radioButton3.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the colour dialog saves nothing and leaves the earlier background choice
        // checked.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.WHAT_PHONE_WALL, Constants.whatBackground(app));
        assertTrue(activity.radioButton1.isChecked());

        activity.radioButton3.performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        // OK saves the colour and switches the background to bold colour.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#ff336699", prefs.getString("BOLD_COLOR", ""));
        assertEquals(Constants.WHAT_BOLD_COLOR, Constants.whatBackground(app));
        assertTrue(activity.radioButton3.isChecked());
    }

    @Test
    public void overlayColourRestartsTheServiceInThatColour() {
        grantStorageAndOverlay();
        MainSettingsActivity activity = open();
        activity.colorLay.performClick();
        // Idling 50 ms lets the dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The colour wheel is the first child of the dialog's custom view.
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // Measured and laid out at 300 by 300, so the touch at (150, 150) hits its exact centre,
        // which picks white as the assertions below show.
        wheel.layout(0, 0, 300, 300);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("#ffffffff", Constants.getOverlayColor(app));
        assertEquals(Color.WHITE, ((GradientDrawable) activity.overlay_color_image.getBackground()).getColor().getDefaultColor());
        // A new overlay colour stops the service and starts it again, and the new handle shows the
        // saved colour.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        MyService service = runStartedService().get();
        GradientDrawable handleColour = (GradientDrawable) service.mainLay.findViewWithTag("DRAG").getBackground();
        assertEquals(Color.WHITE, handleColour.getColor().getDefaultColor());
    }

    @Test
    public void positionAndSizeRestartTheServiceWhereChosen() {
        grantStorageAndOverlay();
        MainSettingsActivity activity = open();

        activity.radio_left_top.performClick();
        // Left-top is stored as position 1.
        assertEquals(1, Constants.getOverlayPosition(app));
        // Changing the position restarts the service, and the restarted window uses START and TOP
        // gravity.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Gravity.START | Gravity.TOP, handleParams(runStartedService().get()).gravity);

        activity.radio_size_large.performClick();
        // Large is stored as 30, used as a percentage of the screen height.
        assertEquals(30, Constants.getOverlaySize(app));
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        // The position change's start was consumed above, so this reads the start caused by the
        // size change.
        assertEquals(screenHeight * 30 / 100, handleParams(runStartedService().get()).height);
    }

    @Test
    public void feedbackMailsAndRatingOpensTheStore() {
        MainSettingsActivity activity = open();
        activity.feedback_card.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The feedback card starts a chooser wrapping a SENDTO intent with a mailto uri.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.rate_app_card.performClick();
        // With no activity check, the market uri start is recorded as is.
        assertEquals("market://details?id=valrodex.futuristic.prime",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingFallsBackToTheWebStore() {
        MainSettingsActivity activity = open();
        // With activity checking on, starting an intent no activity resolves throws
        // ActivityNotFoundException, so the market uri fails and the screen uses the web uri.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=valrodex.futuristic.prime"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web store intent has a resolving activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        activity.rate_app_card.performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openingTheScreenChecksTheSavedChoices() {
        // The choices are saved before the screen opens, so the checks below show what it read at
        // startup.
        Constants.setWhatBack(app, Constants.WHAT_BOLD_COLOR);
        Constants.setBlurOnOff(app, "off");
        Constants.setOverlayPosition(app, 2);
        // Position 2 checks left-centre, and size 10 checks small.
        Constants.setOverlaySize(app, 10);
        MainSettingsActivity activity = open();
        assertTrue(activity.radioButton3.isChecked());
        assertFalse(activity.blurSwitch.isChecked());
        assertTrue(activity.radio_left_centre.isChecked());
        assertTrue(activity.radio_size_small.isChecked());
    }
}

/*
 * Checks ThirdPartyMusicPlayer, the fragment MainActivity hosts under the tag "music_player",
 * together with MyNotificationService. Each test sets the chosen player through Constants and
 * opens a panel. It then acts on the dock's views and reads what they produced: started services
 * and activities, media-button broadcasts, notifier text, drawables and preferences. Now-playing
 * text passes from the listener's callback through static Constants fields and a local broadcast
 * to the dock, so the tests drain the main looper before reading it.
 */
package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valrodex.futuristic.prime.R;

/** The music dock in the panel: now playing, media keys, player choice and the access banner. */
@RunWith(RobolectricTestRunner.class)
public class MusicDockTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive any panel, so they are emptied to keep an earlier test's
        // now-playing text out.
        Constants.MUSIC_TEXT_1 = "";
        Constants.MUSIC_TEXT_2 = "";
    }

    ThirdPartyMusicPlayer openDock() {
        MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ThirdPartyMusicPlayer) panel.getSupportFragmentManager().findFragmentByTag("music_player");
    }

    /**
     * Android lists enabled notification listeners as flattened component names in this secure
     * setting; the access banner test shows the dock reads it.
     */
    void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationService.class).flattenToString());
    }

    /** A player installed on the phone: a launcher activity and a media-button receiver. */
    void installPlayer(String packageName, String label) {
        Phone.installApp(packageName, label);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = packageName;
        receiver.activityInfo.name = packageName + ".MediaButtonReceiver";
        receiver.activityInfo.nonLocalizedLabel = label;
        receiver.activityInfo.applicationInfo = new ApplicationInfo();
        // Each player gets both a launcher entry and a receiver for ACTION_MEDIA_BUTTON;
        // nonLocalizedLabel gives the label a lookup returns without resources.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);
    }

    @Test
    public void nowPlayingShowsWhatTheChosenPlayerPosts() {
        Constants.setSelectMusicPlayer(app, "com.example.player");
        grantNotificationAccess();
        ThirdPartyMusicPlayer dock = openDock();
        // With access granted, opening the dock starts the listener service, and that same intent
        // builds the service so onNotificationPosted can be called directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        MyNotificationService listener = Robolectric.buildService(MyNotificationService.class, started).create().get();

        Notification playing = new Notification.Builder(app, "music").setContentTitle("Song").setContentText("Artist").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.player", "com.example.player", 1, null,
                Process.myUid(), 0, playing, Process.myUserHandle(), null, 0));
        // LocalBroadcastManager delivers through a main-thread handler, so the dock's text updates
        // only after the looper is drained; the title and text are joined by a newline.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song\nArtist", dock.musicText.getText().toString());

        Notification other = new Notification.Builder(app, "chat").setContentTitle("Hi").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 2, null,
                Process.myUid(), 0, other, Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A post from any other package is ignored, so the player's text stays.
        assertEquals("Song\nArtist", dock.musicText.getText().toString());
    }

    /**
     * The key codes of the media-button broadcasts sent to the chosen player since the last call.
     * Robolectric keeps each sent intent by reference, and the app reuses one intent for the pair,
     * so both records show the last key: the up.
     */
    String keysSent() {
        StringBuilder keys = new StringBuilder();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(Intent.ACTION_MEDIA_BUTTON, intent.getAction());
            assertEquals("com.example.player", intent.getPackage());
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            assertEquals(KeyEvent.ACTION_UP, key.getAction());
            keys.append(' ').append(key.getKeyCode());
        }
        shadowOf(app).clearBroadcastIntents();
        // Each key is written after a space, so trimming turns " 126 126" into "126 126".
        return keys.toString().trim();
    }

    @Test
    public void mediaKeysGoToTheChosenPlayer() {
        Constants.setSelectMusicPlayer(app, "com.example.player");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ThirdPartyMusicPlayer dock = openDock();
        // Broadcasts sent while the dock opened are cleared, so only the clicks below are counted.
        shadowOf(app).clearBroadcastIntents();

        dock.play_pause_img.performClick();
        // 126 is KEYCODE_MEDIA_PLAY, sent while no music is active; 127, 87 and 88 below are
        // KEYCODE_MEDIA_PAUSE, MEDIA_NEXT and MEDIA_PREVIOUS.
        assertEquals("126 126", keysSent());
        assertEquals(R.drawable.pause, shadowOf(dock.play_pause_img.getDrawable()).getCreatedFromResId());
        assertEquals("Play", MainActivity.notifier_box.getText().toString());

        // Once the audio manager reports music active, the same button sends pause and switches to
        // the play icon.
        shadowOf(audio).setIsMusicActive(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dock.play_pause_img.performClick();
        assertEquals("127 127", keysSent());
        assertEquals(R.drawable.play, shadowOf(dock.play_pause_img.getDrawable()).getCreatedFromResId());
        assertEquals("Pause", MainActivity.notifier_box.getText().toString());

        dock.next_img.performClick();
        assertEquals("87 87", keysSent());
        assertEquals("Next Track", MainActivity.notifier_box.getText().toString());
        dock.previous_img.performClick();
        // Unlike next, the previous-track keys are read only after a 100 ms idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("88 88", keysSent());
        assertEquals("Previous Track", MainActivity.notifier_box.getText().toString());
    }

    @Test
    public void choosingAPlayerSavesItAndTheNextPanelShowsIt() {
        installPlayer("com.example.player", "Zing");
        installPlayer("com.example.beat", "beat");
        Drawable beatIcon = new ColorDrawable(Color.RED);
        // A distinct icon for beat lets the next panel's player icon be checked by identity.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.beat", beatIcon);
        Constants.setSelectMusicPlayer(app, "com.example.player");
        ThirdPartyMusicPlayer dock = openDock();

        dock.change_music_icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rows sit in the first child of dialog_main's second child; each row has its label at
        // index 1 and its radio image at index 2.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.dialog_main)).getChildAt(1)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            labels.add(((TextView) row.getChildAt(1)).getText().toString());
            int radio = shadowOf(((ImageView) row.getChildAt(2)).getDrawable()).getCreatedFromResId();
            // Only the row of the saved player, Zing, shows the checked radio.
            assertEquals(labels.get(i).equals("Zing") ? R.drawable.radio_checked : R.drawable.radio_unchecked, radio);
        }
        assertEquals(List.of("beat", "Zing"), labels);

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Within 50 ms, tapping a row saves its package, dismisses the dialog and finishes the
        // panel.
        assertEquals("com.example.beat", Constants.getSelectedMusicPlayer(app));
        assertFalse(dialog.isShowing());
        assertTrue(dock.getActivity().isFinishing());

        // A new panel shows the saved player's icon, compared as the same Drawable instance set
        // above.
        ThirdPartyMusicPlayer next = openDock();
        assertSame(beatIcon, next.musicAppIcon.getDrawable());
        // Activities started while the panel opened are dropped, so the next one read is the
        // launch from the icon tap.
        shadowOf(app).clearNextStartedActivities();
        next.musicAppIcon.performClick();
        assertEquals("com.example.beat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void accessBannerShowsUntilNotificationAccessIsGranted() {
        MainActivity panel = Robolectric.buildActivity(MainActivity.class).setup().get();
        ThirdPartyMusicPlayer dock = (ThirdPartyMusicPlayer) panel.getSupportFragmentManager().findFragmentByTag("music_player");
        assertEquals(View.VISIBLE, dock.permissionReq.getVisibility());
        assertEquals(app.getString(R.string.notification_permission), dock.permissionReq.getText().toString());
        dock.permissionReq.performClick();
        // Tapping the banner starts the notification-listener settings screen for a result.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(panel).getNextStartedActivityForResult().intent.getAction());

        grantNotificationAccess();
        // The fragment's onPause and onResume are called directly, and the access check on resume
        // then hides the banner.
        dock.onPause();
        dock.onResume();
        assertEquals(View.GONE, dock.permissionReq.getVisibility());
    }
}

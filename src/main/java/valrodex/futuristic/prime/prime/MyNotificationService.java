package valrodex.futuristic.prime.prime;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reads what the chosen music player (SELECT_MUSIC_PLAYER) posts: its title and text go into
 * Constants.MUSIC_TEXT_1 and MUSIC_TEXT_2, and the "set_music_text" broadcast tells the dock.
 * A missing title or text is kept as the string "null", which the dock shows as "-".
 */
public class MyNotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!sbn.getPackageName().equalsIgnoreCase(Constants.getSelectedMusicPlayer(this))) return;

        Bundle extras = sbn.getNotification().extras;
        Constants.MUSIC_TEXT_1 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
        Constants.MUSIC_TEXT_2 = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("set_music_text"));
    }
}

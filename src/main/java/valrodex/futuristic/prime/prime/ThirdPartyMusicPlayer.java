/*
 * Shows a compact remote control for an external music app chosen by the user, with previous,
 * play/pause and next buttons, that app's icon and two lines of track text. Each button tap
 * becomes a pair of ACTION_MEDIA_BUTTON broadcasts, key-down then key-up, sent only to the package
 * held in SELECTED_APP. Track text arrives through a local "set_music_text" broadcast, whose
 * receiver reads the text from Constants. The notification listener service is started on create
 * when notification access is granted, and stopped on destroy. A selection dialog lists
 * media-button apps, one row per label, then saves the tapped app and finishes the host activity.
 */
package valrodex.futuristic.prime.prime;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valrodex.futuristic.prime.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class ThirdPartyMusicPlayer extends Fragment {

    /**
     * Set in onAttach and used by every later lifecycle step, listener and dialog, so none of them
     * work before the fragment is attached.
     */
    Context context;

    LinearLayout mainlay;

    ImageView change_music_icon;

    TextView permissionReq;

    /**
     * Package name of the chosen player, read from Constants in onCreateView. The media broadcasts
     * and the icon launch both target it. The selection dialog saves a new choice without updating
     * this field.
     */
    String SELECTED_APP = "";

    Typeface typeface;

    /**
     * Pixel width of the display; nearly every size and margin below is an integer percentage of
     * it.
     */
    int screenWidth;

    int screenHeight;

    AudioManager mAudioManager;

    ImageView previous_img;

    ImageView next_img;

    ImageView play_pause_img;

    ImageView musicAppIcon;

    TextView musicText;

    LinearLayout music_app_icon_text_lay;

    /**
     * Ignores the intent's contents and rebuilds the text from the shared Constants fields, so a
     * sender must update those fields before broadcasting "set_music_text". The literal string
     * "null" shows as a dash, and a Java null leaves that part empty. With "Song" and "Artist" the
     * text is "Song\nArtist". With "Song" and "null" it is "Song-", because the dash also takes
     * the place of the newline.
     */
    private BroadcastReceiver musicTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String firstLine = "";

            if (Constants.MUSIC_TEXT_1 != null) {
                if (Constants.MUSIC_TEXT_1.equalsIgnoreCase("null"))
                    firstLine = "-";
                else
                    firstLine = Constants.MUSIC_TEXT_1;
            }

            String secondLine = "";

            if (Constants.MUSIC_TEXT_2 != null) {
                if (Constants.MUSIC_TEXT_2.equalsIgnoreCase("null"))
                    secondLine = "-";
                else
                    secondLine = "\n" + Constants.MUSIC_TEXT_2;
            }

            String text = firstLine + secondLine;

            musicText.setText(text);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy on the same LocalBroadcastManager, so
        // the receiver lives as long as the fragment instance rather than its view.
        LocalBroadcastManager.getInstance(context).registerReceiver(musicTextReceiver, new IntentFilter("set_music_text"));

        ComponentName cn = new ComponentName(context, MyNotificationService.class);
        // Access counts as granted when this service's flattened component name appears anywhere
        // in the secure setting's string; a null setting counts as not granted.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        final boolean enabled = flat != null && flat.contains(cn.flattenToString());

        // The service is started only when access is granted and it is not already running;
        // otherwise checkPermission shows the permission prompt instead.
        if (enabled)
            if (!Constants.isMyServiceRunning(context, MyNotificationService.class)) {
                Intent i = new Intent(context, MyNotificationService.class);
                context.startService(i);
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(musicTextReceiver);
        // Stops the listener service whenever it is running, whether or not this fragment started
        // it.
        if (Constants.isMyServiceRunning(context, MyNotificationService.class)) {
            Intent i = new Intent(context, MyNotificationService.class);
            context.stopService(i);
        }
    }

    /**
     * Repeats the access test from onCreate and shows or hides the prompt. It relies on
     * permissionReq, which onCreateView sets, and runs from onResume, so it refreshes when the
     * user returns from the settings page.
     */
    void checkPermission() {

        ComponentName cn = new ComponentName(context, MyNotificationService.class);
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        final boolean enabled = flat != null && flat.contains(cn.flattenToString());

        if (enabled)
            permissionReq.setVisibility(View.GONE);
        else
            permissionReq.setVisibility(View.VISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.music_player_fragment, container, false);
        typeface = Typeface.DEFAULT;

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        screenHeight = getResources().getDisplayMetrics().heightPixels;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Read once per view creation; later selections reach this field only when the view is
        // built again.
        SELECTED_APP = Constants.getSelectedMusicPlayer(context);

        change_music_icon = root.findViewById(R.id.change_music_icon);

        music_app_icon_text_lay = root.findViewById(R.id.music_app_icon_text_lay);

        // Gives the icon-and-text row full width and zero margins, replacing the layout params
        // from the layout file.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        music_app_icon_text_lay.setLayoutParams(params);

        previous_img = root.findViewById(R.id.previous_img);

        play_pause_img = root.findViewById(R.id.play_pause_img);

        next_img = root.findViewById(R.id.next_img);

        musicAppIcon = root.findViewById(R.id.icon);

        musicText = root.findViewById(R.id.text);

        // On a 1080 px wide screen, 11 * 1080 / 100 is 11880 / 100, which integer division makes
        // 118 px square.
        params = new LinearLayout.LayoutParams(11 * screenWidth / 100, 11 * screenWidth / 100);
        musicAppIcon.setLayoutParams(params);

        // An unknown package throws NameNotFoundException; the trace is printed and the icon keeps
        // the layout's image.
        try {
            Drawable res = context.getPackageManager().getApplicationIcon(SELECTED_APP);

            musicAppIcon.setImageDrawable(res);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A "null" second line is cleared in Constants itself, so the receiver later sees an empty
        // string there rather than "null".
        if (Constants.MUSIC_TEXT_2.equalsIgnoreCase("null"))
            Constants.MUSIC_TEXT_2 = "";

        String text = Constants.MUSIC_TEXT_1 + "\n" + Constants.MUSIC_TEXT_2;

        musicText.setText(text);

        musicText.setTypeface(typeface);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7 * screenWidth / 100, 0, 7 * screenWidth / 100, 0);
        musicText.setLayoutParams(params);

        // The two parts are joined by a newline, so two lines fit the title and the second line.
        musicText.setMaxLines(2);

        play_pause_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMusicActive reports whether any audio is playing on the device, not whether
                // the selected app is playing, and that decides between pause and play.
                if (mAudioManager.isMusicActive()) {
                    pause();
                    Constants.showNotifierBox(MainActivity.notifier_box, "Pause");
                    // Disabled and dimmed to half opacity for 200 ms, so repeated taps inside that
                    // window are ignored.
                    play_pause_img.setEnabled(false);
                    play_pause_img.setAlpha(0.5f);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            play_pause_img.setEnabled(true);
                            play_pause_img.setAlpha(1.0f);
                        }
                    }, 200);
                } else {
                    play();
                    // This disables the listener's own view, which is play_pause_img, so both
                    // branches lock and restore the same button.
                    v.setEnabled(false);
                    Constants.showNotifierBox(MainActivity.notifier_box, "Play");
                    play_pause_img.setAlpha(0.5f);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            play_pause_img.setEnabled(true);
                            play_pause_img.setAlpha(1.0f);
                        }
                    }, 200);
                }
            }
        });

        next_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button shrinks to 90% for 100 ms as tap feedback, while the next-track
                // command goes out at once.
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                Constants.showNotifierBox(MainActivity.notifier_box, "Next Track");

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                    }
                }, 100);

                nextSong();
            }
        });

        previous_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                Constants.showNotifierBox(MainActivity.notifier_box, "Previous Track");

                // Unlike next, the previous-track command is sent inside the delayed runnable, 100
                // ms after the tap, along with the restored scale.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                        previousSong();

                    }
                }, 100);
            }
        });

        musicAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = context.getPackageManager().getLaunchIntentForPackage(SELECTED_APP);
                // the selected player may have no launchable activity
                if (intent == null)
                    return;
                // setFlags replaces any flags the launch intent carried, leaving only
                // FLAG_ACTIVITY_NO_ANIMATION.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        // One LayoutParams instance is shared by all three buttons. At 1080 px each button is 118
        // px square, with 32 px side margins and 10 px top and bottom margins.
        params = new LinearLayout.LayoutParams(11 * screenWidth / 100, 11 * screenWidth / 100);
        params.setMargins(3 * screenWidth / 100, 1 * screenWidth / 100, 3 * screenWidth / 100, 1 * screenWidth / 100);
        previous_img.setLayoutParams(params);
        next_img.setLayoutParams(params);
        play_pause_img.setLayoutParams(params);

        mainlay = root.findViewById(R.id.mainlay);
        // Draws the whole control at 90% of its laid-out size around its pivot.
        mainlay.setScaleX(0.9f);
        mainlay.setScaleY(0.9f);

        permissionReq = root.findViewById(R.id.permission_req);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(30);
        shape.setColor(Color.parseColor("#99000000"));

        permissionReq.setBackground(shape);

        permissionReq.setText(context.getResources().getString(R.string.notification_permission));

        permissionReq.setGravity(Gravity.CENTER);

        // Opens the system notification-listener settings page. Any exception, such as no activity
        // handling the action, is swallowed, so the tap then does nothing.
        permissionReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

                    // When the user comes back, onResume runs checkPermission, which shows or
                    // hides this prompt from the current setting.
                    startActivityForResult(intent, 101);

                } catch (Exception e) {
                }
            }
        });

        // Only the playing case changes the icon at start; otherwise the layout's own image stays.
        if (mAudioManager != null) {
            if (mAudioManager.isMusicActive()) {
                play_pause_img.setImageResource(R.drawable.pause);
            }
        }

        // The change button sits at the end edge of its RelativeLayout parent. At 1080 px it is 75
        // px square with 10 px padding on every side.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(7 * screenWidth / 100, 7 * screenWidth / 100);
        iconParams.setMargins(1 * screenWidth / 100, 1 * screenWidth / 100, 2 * screenWidth / 100, 1 * screenWidth / 100);
        change_music_icon.setPadding(1 * screenWidth / 100, 1 * screenWidth / 100, 1 * screenWidth / 100, 1 * screenWidth / 100);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        change_music_icon.setLayoutParams(iconParams);

        change_music_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog();
            }
        });

        return root;
    }

    /**
     * Builds a dialog of media apps with a radio mark on the saved player. Tapping a row saves
     * that package and finishes the host activity.
     */
    void showSelectionDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.select_music_app);
        // The content view is set before the lookups below, so findViewById on the dialog finds
        // the layout's views.
        dialog.show();

        RelativeLayout dialog_main = dialog.findViewById(R.id.dialog_main);

        TextView select_music_text = dialog.findViewById(R.id.select_music_text);

        select_music_text.setTypeface(typeface);
        select_music_text.setTextColor(Color.WHITE);

        dialog_main.setPadding(3 * screenWidth / 100, 3 * screenWidth / 100, 3 * screenWidth / 100, 3 * screenWidth / 100);

        // Placed below the title through BELOW on the title's id, so the list scrolls while the
        // title stays fixed.
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, select_music_text.getId());
        params.setMargins(0, 5 * screenWidth / 100, 0, 0);
        scrollView.setLayoutParams(params);

        final LinearLayout appListLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appListLayout.setLayoutParams(params2);
        appListLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(appListLayout);
        dialog_main.addView(scrollView);

        // Apps are found by querying receivers for ACTION_MEDIA_BUTTON, the action that play,
        // pause, next and previous send. One ResolveInfo comes back per receiver, so an app with
        // two such receivers appears twice in audioApps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> audioApps = context.getPackageManager().queryBroadcastReceivers(intent, 0);

        // Read fresh from Constants each time the dialog opens, rather than taken from
        // SELECTED_APP.
        String savedPlayer = Constants.getSelectedMusicPlayer(context);

        List<MusicAppsList> apps = new ArrayList<>();

        for (int i = 0; i < audioApps.size(); i++) {

            final String pname = audioApps.get(i).activityInfo.packageName;

            String lname = audioApps.get(i).activityInfo.name;

            String appname = audioApps.get(i).activityInfo.loadLabel(context.getPackageManager()).toString();

            Drawable res = Constants.getAppIcon(context, pname, lname, "");

            MusicAppsList musicApp = new MusicAppsList();

            musicApp.setPackagename(pname);
            musicApp.setlName(lname);
            musicApp.setAppname(appname);
            musicApp.setAppIcon(res);

            apps.add(musicApp);

        }

        // Labels are compared ignoring case, so set.addAll keeps one entry per label.
        Set<MusicAppsList> set = new TreeSet<MusicAppsList>(new Comparator<MusicAppsList>() {
            @Override
            public int compare(MusicAppsList o1, MusicAppsList o2) {
                if (o1.getAppname().equalsIgnoreCase(o2.getAppname())) {
                    return 0;
                }
                return o1.getAppname().compareToIgnoreCase(o2.getAppname());
            }
        });
        // TreeSet keeps the first element and drops later ones that compare equal. If two
        // different packages are labelled "Music" and "music", only the one that came first in
        // audioApps is listed.
        set.addAll(apps);

        final List<MusicAppsList> newList = new ArrayList<>(set);

        // Orders rows by label, ignoring case, the same order in which the TreeSet iterates.
        Collections.sort(newList, new Comparator<MusicAppsList>() {
            @Override
            public int compare(MusicAppsList listData, MusicAppsList t1) {
                return listData.getAppname().compareToIgnoreCase(t1.getAppname());
            }
        });

        for (int i = 0; i < newList.size(); i++) {

            final String pname = newList.get(i).getPackagename();

            String appname = newList.get(i).getAppname();

            String lname = newList.get(i).getlName();

            Drawable res = Constants.getAppIcon(context, pname, lname, "");

            RelativeLayout layout = new RelativeLayout(context);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params3);
            appListLayout.addView(layout);

            ImageView appIcon = new ImageView(context);
            // At 1080 px the icon is 129 px square with 32 px sides. The label starts 216 px from
            // the row's left edge and is 378 px wide, with up to two lines ending in an ellipsis.
            // The radio is 75 px square at the end edge with a 54 px end margin.
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(12 * screenWidth / 100, 12 * screenWidth / 100);
            params4.setMargins(3 * screenWidth / 100, 2 * screenWidth / 100, 3 * screenWidth / 100, 2 * screenWidth / 100);
            appIcon.setLayoutParams(params4);
            appIcon.setImageDrawable(res);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(appIcon);

            TextView label = new TextView(context);
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(35 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            params6.addRule(RelativeLayout.CENTER_VERTICAL);
            params6.setMargins(20 * screenWidth / 100, 0, 0, 0);
            label.setText(appname);
            label.setTextColor(Color.WHITE);
            label.setTypeface(typeface);
            label.setTextSize(13);
            label.setLayoutParams(params6);
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(label);

            final ImageView radio = new ImageView(context);
            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(7 * screenWidth / 100, 7 * screenWidth / 100);
            params7.addRule(RelativeLayout.CENTER_VERTICAL);
            params7.addRule(RelativeLayout.ALIGN_PARENT_END);
            params7.setMargins(0, 0, 5 * screenWidth / 100, 0);
            radio.setLayoutParams(params7);
            layout.addView(radio);

            // Package names are compared ignoring case. The checked and unchecked images each get
            // their own color multiplied over them.
            if (savedPlayer.equalsIgnoreCase(pname)) {
                radio.setImageResource(R.drawable.radio_checked);
                radio.getDrawable().setColorFilter(Color.parseColor("#209400"), PorterDuff.Mode.MULTIPLY);
            } else {
                radio.setImageResource(R.drawable.radio_unchecked);
                radio.getDrawable().setColorFilter(Color.parseColor("#fbfbfb"), PorterDuff.Mode.MULTIPLY);
            }

            // After a 50 ms press effect, the tapped package is saved, the dialog closes and the
            // host activity finishes. requireNonNull throws if the fragment is no longer attached
            // to an activity by then.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    view.setScaleX(0.98f);
                    view.setScaleY(0.98f);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            view.setScaleX(1.0f);
                            view.setScaleY(1.0f);

                            Constants.setSelectMusicPlayer(context, pname);

                            dialog.dismiss();

                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }, 50);

                }
            });
        }

        // getWindow may return null, in which case the styling is skipped. At 1080 px the outline
        // stroke is 1080 / 200 = 5 px and the dialog is 972 px wide.
        Window window = dialog.getWindow();

        if (window != null) {

            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(screenWidth / 200, Color.parseColor("#fbfbfb"));
            shape.setColor(Color.parseColor("#141414"));
            shape.setCornerRadius(20);
            window.setBackgroundDrawable(shape);

            window.setLayout(90 * screenWidth / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermission();
    }

    /*
     * this function is used to play the song
     */
    public void play() {

        // setPackage limits delivery to receivers inside the selected app.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(SELECTED_APP);

        // Sends key-down then key-up on one Intent, and the second putExtra overwrites
        // EXTRA_KEY_EVENT before the second send. Both go out as ordered broadcasts with no
        // receiver permission. The icon switches to pause as soon as both are sent, whatever the
        // player then does.
        synchronized (this) {

            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);

            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);
            play_pause_img.setImageResource(R.drawable.pause);

        }
    }

    /*
     * this function is used to pause the song
     */
    public void pause() {
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(SELECTED_APP);

        synchronized (this) {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);

            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);
            // Shows the play icon as soon as both pause events are sent.
            play_pause_img.setImageResource(R.drawable.play);
        }
    }

    /*
     * this function is used to forward the song
     */
    public void nextSong() {
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(SELECTED_APP);

        synchronized (this) {
            // The same down-then-up pair that play() and pause() send.
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            // requireNonNull throws NullPointerException here if context was never set, before any
            // event is sent.
            Objects.requireNonNull(context).sendOrderedBroadcast(mediaButtonIntent, null);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);
        }
    }

    /*
     * this function is used to play the previous song on the list
     */
    public void previousSong() {
        // Sends the same pair with KEYCODE_MEDIA_PREVIOUS and, like nextSong, leaves the
        // play/pause icon unchanged.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(SELECTED_APP);

        synchronized (this) {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);

            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            Objects.requireNonNull(context).sendOrderedBroadcast(mediaButtonIntent, null);

            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);

            mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            context.sendOrderedBroadcast(mediaButtonIntent, null);
        }
    }
}

/*
 * Settings screen for an overlay service. It turns the service on and off, picks the background
 * source (phone wallpaper, gallery image, bold color or live blur) and the blur flag, and sets the
 * overlay's position, size and color. Every choice is written through Constants setters and read
 * back through its getters to check the matching radio buttons. A change to position, size or
 * overlay color stops the service and starts it again. onCreate builds and sizes the views from
 * the screen width and restores the saved choices. onResume resyncs the switch and bottom panel
 * with whether the service is running, and the gallery and color pickers report back through
 * onActivityResult and dialog callbacks.
 */
package valrodex.futuristic.prime.prime;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import valrodex.futuristic.prime.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class MainSettingsActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick started by chooseImageFromGallery. onActivityResult
     * handles only this code, so the overlay permission screen's result (code 1) falls through and
     * is read again in onResume instead.
     */
    public static final int PICK_IMAGE = 21;
    /**
     * Request code shared by both storage permission requests. onRequestPermissionsResult matches
     * on it and looks only at the first result, the read permission.
     */
    private static final int WRITE_PERMISSION = 112;
    LinearLayout topLay;
    ImageView aSwitch;
    /**
     * Decides whether a tap on aSwitch starts or stops the service. It is set from whether the
     * service is running in onCreate and onResume, then flipped on each toggle.
     */
    boolean isSwitchOn = false;
    public RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    Switch blurSwitch;
    RadioGroup radioGroup;
    Typeface typeface;
    TextView controlText,overlayText,overlay_color_text,backGroundText,postion_text,size_text,feedbackText,rate_app_text;
    boolean checking = true;
    /**
     * Screen size in pixels, read once in onCreate. Every padding, margin and view size below is a
     * percentage of screenWidth using integer division, so on a 1080 px wide screen 3/100 gives 32
     * px and 2/100 gives 21 px.
     */
    int screenWidth, screenHeight;
    LinearLayout bottom_view;
    LinearLayout overlayLay,postion_lay,size_lay;
    RelativeLayout colorLay,backGroundRelativeLay;
    ImageView overlay_color_image;
    CardView overlayCard,backGroundCard,feedback_card,rate_app_card;
    RadioGroup radio_position,radio_size_group;
    RadioButton radio_left_top,radio_left_centre,radio_left_bottom,radio_right_top,radio_right_centre,radio_right_bottom,
    radio_size_small,radio_size_medium,radio_size_large;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth= getResources().getDisplayMetrics().widthPixels;
        screenHeight= getResources().getDisplayMetrics().heightPixels;
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setStatusBarColor(Color.parseColor("#1E1E1E"));

        // The font is loaded from assets once, and the same Typeface is applied to every text view
        // and button styled below.
        typeface=Typeface.createFromAsset(getAssets(),"font1.ttf");

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.main_settings_activity);

        bottom_view= findViewById(R.id.bottom_view);

        backGroundCard= findViewById(R.id.backGroundCard);
        backGroundRelativeLay= findViewById(R.id.backGroundRelativeLay);
        backGroundText= findViewById(R.id.backgroundText);

        bottom_view.setPadding(0,screenWidth*3/100,0,screenWidth*3/100);
        backGroundRelativeLay.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);
        backGroundText.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);

        topLay = findViewById(R.id.toplay);
        aSwitch = findViewById(R.id.switch1);
        controlText= findViewById(R.id.control_centre_text);

        blurSwitch= findViewById(R.id.blurrOnOff);
        radioGroup= findViewById(R.id.radiogrp);
        radioButton1= findViewById(R.id.radiobutton1);
        radioButton2= findViewById(R.id.radiobutton2);
        radioButton3= findViewById(R.id.radiobutton3);
        radioButton4= findViewById(R.id.radiobutton4);

        overlayCard= findViewById(R.id.overlay_card);
        overlayLay= findViewById(R.id.overlay_lay);
        overlayText= findViewById(R.id.overlay_text);
        colorLay= findViewById(R.id.color_lay);
        overlay_color_text= findViewById(R.id.overlay_color_text);
        overlay_color_image= findViewById(R.id.overlay_color_image);

         postion_lay= findViewById(R.id.postion_lay);
        postion_text= findViewById(R.id.postion_text);
        radio_position= findViewById(R.id.radio_position);
         radio_left_top= findViewById(R.id.radio_left_top);
        radio_left_centre= findViewById(R.id.radio_left_centre);
        radio_left_bottom= findViewById(R.id.radio_left_bottom);
        radio_right_top= findViewById(R.id.radio_right_top);
        radio_right_centre= findViewById(R.id.radio_right_centre);
        radio_right_bottom= findViewById(R.id.radio_right_bottom);

        size_lay= findViewById(R.id.size_lay);
        size_text= findViewById(R.id.size_text);
        radio_size_group= findViewById(R.id.radio_size_group);
         radio_size_small= findViewById(R.id.radio_size_small);
        radio_size_medium= findViewById(R.id.radio_size_medium);
        radio_size_large= findViewById(R.id.radio_size_large);

        feedback_card= findViewById(R.id.feedback_card);
        rate_app_card= findViewById(R.id.rate_app_card);

        feedbackText= findViewById(R.id.feedback_text);
        rate_app_text= findViewById(R.id.rate_app_text);


        // One LayoutParams object is shared by both cards. Each card gets a full-width,
        // content-height slot with a top margin of 3% of the width, e.g. 32 px at 1080 px.
        LinearLayout.LayoutParams linerLayParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linerLayParam.setMargins(0,screenWidth*3/100,0,0);

        feedback_card.setLayoutParams(linerLayParam);
        rate_app_card.setLayoutParams(linerLayParam);

        rate_app_text.setPadding(screenWidth*3/100,screenWidth*3/100,screenWidth*3/100,screenWidth*3/100);
        feedbackText.setPadding(screenWidth*3/100,screenWidth*3/100,screenWidth*3/100,screenWidth*3/100);
        rate_app_text.setTypeface(typeface);
        feedbackText.setTypeface(typeface);

        LinearLayout.LayoutParams backLinLayParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLinLayParam.setMargins(0,screenWidth*3/100,0,0);

        overlayCard.setLayoutParams(backLinLayParam);
        overlayLay.setPadding(screenWidth*2/100,screenWidth*2/100,screenWidth*2/100,screenWidth*2/100);
        colorLay.setPadding(screenWidth/100,screenWidth/100,0,screenWidth/100);
        postion_lay.setPadding(screenWidth/100,screenWidth/100,0,screenWidth/100);
        size_lay.setPadding(screenWidth/100,screenWidth/100,0,screenWidth/100);

        blurSwitch.setTypeface(typeface);
        radioButton1.setTypeface(typeface);
        radioButton2.setTypeface(typeface);
        radioButton3.setTypeface(typeface);
        radioButton4.setTypeface(typeface);

        overlay_color_text.setTypeface(typeface);

        postion_text.setTypeface(typeface);
        radio_left_top.setTypeface(typeface);
        radio_left_centre.setTypeface(typeface);
        radio_left_bottom.setTypeface(typeface);
        radio_right_top.setTypeface(typeface);
        radio_right_centre.setTypeface(typeface);
        radio_right_bottom.setTypeface(typeface);

        size_text.setTypeface(typeface);
        radio_size_small.setTypeface(typeface);
        radio_size_medium.setTypeface(typeface);
        radio_size_large.setTypeface(typeface);



        // A ColorStateList uses the first entry whose states match. A disabled button matches the
        // negated state_enabled entry and draws black, and an enabled one matches the second entry
        // and draws dark_green.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_enabled},
                new int[] {android.R.attr.state_enabled}, // enabled
        };

        int[] colors = new int[] {
                Color.BLACK,
                this.getResources().getColor(R.color.dark_green)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        // The same tint list is set on all thirteen radio buttons, and invalidate after each asks
        // for a redraw.
        radioButton1.setButtonTintList(myList);

        radioButton1.invalidate();
        radioButton2.setButtonTintList(myList);
        radioButton2.invalidate();
        radioButton3.setButtonTintList(myList);
        radioButton3.invalidate();
        radioButton4.setButtonTintList(myList);
        radioButton4.invalidate();
        radio_left_top.setButtonTintList(myList);
        radio_left_top.invalidate();
        radio_left_centre.setButtonTintList(myList);
        radio_left_centre.invalidate();
        radio_left_bottom.setButtonTintList(myList);
        radio_left_bottom.invalidate();
        radio_right_top.setButtonTintList(myList);
        radio_right_top.invalidate();
        radio_right_centre.setButtonTintList(myList);
        radio_right_centre.invalidate();
        radio_right_bottom.setButtonTintList(myList);
        radio_right_bottom.invalidate();
        radio_size_small.setButtonTintList(myList);
        radio_size_small.invalidate();
        radio_size_medium.setButtonTintList(myList);
        radio_size_medium.invalidate();
        radio_size_large.setButtonTintList(myList);
        radio_size_large.invalidate();


        topLay.setPadding(screenWidth*2/100,0,screenWidth*2/100,0);
        topLay.setGravity(Gravity.CENTER);
        controlText.setPadding(screenWidth/100,screenWidth*2/100,screenWidth/100,screenWidth*2/100);


        controlText.setTypeface(typeface);

        // The switch image and isSwitchOn start from whether the service is already running, not
        // from any saved preference.
        if (Constants.isMyServiceRunning(MainSettingsActivity.this, MyService.class)) {
            aSwitch.setImageResource(R.drawable.switch_on);
            isSwitchOn = true;
        } else {
            aSwitch.setImageResource(R.drawable.switch_off);
            isSwitchOn = false;
        }


        // The switch image is sized to 35% by 25% of the width, e.g. 378 by 270 px at 1080 px,
        // with a top margin of 10% and a bottom margin of 1%.
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
                screenWidth*35/100, screenWidth*25/100);
        ll2.setMargins(0,screenWidth*10/100,0,screenWidth/100);
        aSwitch.setLayoutParams(ll2);


        // Each change recolors the switch and saves "on" or "off". It also fires when code calls
        // setChecked with a new state, as checkSelectedBack, onResume and the live blur case do,
        // so those calls save the same value again.
        blurSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switchColor(b);

                if (b) {
                    Constants.setBlurOnOff(MainSettingsActivity.this, "on"  );
                } else {
                    Constants.setBlurOnOff(MainSettingsActivity.this, "off");
                }
            }
        });


        // Gallery and bold color use click listeners rather than the group listener, so checking
        // these buttons from code in checkSelectedBack never opens a picker. Their choice is saved
        // only once a picture or color comes back.
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageFromGallery();
            }
        });

        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(MainSettingsActivity.this);
            }
        });

        // Only wallpaper and live blur are saved here, because the other two choices need a result
        // from the gallery or the color picker first. Any other id falls through without saving.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radiobutton1:
                        Constants.setWhatBack(MainSettingsActivity.this,Constants.WHAT_PHONE_WALL);
                        break;
                    // Choosing live blur always forces blur on and checks the blur switch. When a
                    // saved live blur choice is restored, this fires first and then
                    // checkSelectedBack checks the blur switch.
                    case R.id.radiobutton4:
                        Constants.setBlurOnOff(MainSettingsActivity.this,"on");
                        blurSwitch.setChecked(true);
                        Constants.setWhatBack(MainSettingsActivity.this,Constants.WHAT_LIVE_BLUR);
                        break;
                }
            }
        });


        // A tap passes three gates in order: storage permission, then overlay permission, then the
        // start or stop toggle. When a permission is missing, the tap only requests it, and the
        // user must tap again after granting.
        aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(MainSettingsActivity.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainSettingsActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_PERMISSION);
                } else {
                    if (!isSystemAlertPermissionGranted(MainSettingsActivity.this)) {
                        // Opens the system overlay settings page for this package. Its result is
                        // not handled in onActivityResult; onResume reads the permission again
                        // when the user comes back.
                        requestSystemAlertPermission(MainSettingsActivity.this, 1);
                    } else {
                        // isSwitchOn follows the last toggle made here. It is also set from
                        // whether the service is running in onCreate and onResume.
                        if (!isSwitchOn) {
                            Intent startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                            startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                            startService(startIntent);
                            isSwitchOn = true;
                            aSwitch.setImageResource(R.drawable.switch_on);
                            bottom_view.setVisibility(View.VISIBLE);
                            // After starting, the background radios and blur switch are resynced
                            // from the saved values.
                            checkSelectedBack();
                        } else {
                            Intent startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                            startIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                            stopService(startIntent);

                            bottom_view.setVisibility(View.GONE);
                            isSwitchOn = false;
                            aSwitch.setImageResource(R.drawable.switch_off);
                        }

                    }
                }
            }
        });

        // Storage access is asked for as soon as the screen opens, apart from the switch, and the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_PERMISSION);
        }


        // Saved choices are restored after the background group listener is set but before the
        // position and size listeners exist. Restoring position and size therefore restarts
        // nothing, while restoring live blur does pass through its listener.
        checkSelectedBack();
        checkPositionRadio();
        checkSizeRadio();

        // Positions are saved as numbers 1 to 6, from left top through right bottom.
        // checkPositionRadio maps the same numbers back to buttons, so both places must change
        // together.
        radio_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radio_left_top:
                        Constants.setOverlayPosition(MainSettingsActivity.this,1);
                        break;
                    case R.id.radio_left_centre:
                        Constants.setOverlayPosition(MainSettingsActivity.this,2);
                        break;
                    case R.id.radio_left_bottom:
                        Constants.setOverlayPosition(MainSettingsActivity.this,3);
                        break;
                    case R.id.radio_right_top:
                        Constants.setOverlayPosition(MainSettingsActivity.this,4);
                        break;
                    case R.id.radio_right_centre:
                        Constants.setOverlayPosition(MainSettingsActivity.this,5);
                        break;
                    case R.id.radio_right_bottom:
                        Constants.setOverlayPosition(MainSettingsActivity.this,6);
                        break;
                }
                // restart the service so the overlay picks up the new setting
                Intent startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                stopService(startIntent);

                startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                startService(startIntent);

            }

        });

        // Sizes are saved as 10, 20 and 30 for small, medium and large, and checkSizeRadio
        // recognizes only these three values. As with position, the service is then stopped and
        // started again.
        radio_size_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radio_size_small:
                        Constants.setOverlaySize(MainSettingsActivity.this,10);
                        break;
                    case R.id.radio_size_medium:
                        Constants.setOverlaySize(MainSettingsActivity.this,20);
                        break;
                    case R.id.radio_size_large:
                        Constants.setOverlaySize(MainSettingsActivity.this,30);
                        break;
                }
                Intent startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                stopService(startIntent);

                startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                startService(startIntent);

            }

        });



        // The color swatch is a square of 8% of the width, e.g. 86 px at 1080 px, pinned to the
        // end of its row with a 3% end margin.
        RelativeLayout.LayoutParams relLayParam=new RelativeLayout.LayoutParams(screenWidth*8/100,screenWidth*8/100);
        relLayParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        relLayParam.setMargins(0,0,screenWidth*3/100,0);
        overlay_color_image.setLayoutParams(relLayParam);
        // The saved overlay color is parsed with Color.parseColor, which accepts #RRGGBB or
        // #AARRGGBB and throws IllegalArgumentException on other strings.
        String overLayColor = Constants.getOverlayColor(this);
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.parseColor(overLayColor));
        overlay_color_image.setBackground(shape);

        colorLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The row is dimmed to 90% opacity for 50 ms as press feedback, then restored
                // before the overlay color picker opens. The Handler posts to the thread running
                // onClick, the main thread.
                view.setAlpha(0.9f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setAlpha(1.0f);

                        chooseOverlayColor(MainSettingsActivity.this);
                    }
                }, 50);

            }
        });

        feedback_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a mailto intent with a fixed subject and an empty body. The chooser lets
                // the user pick which email app sends it.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));
                email.putExtra(Intent.EXTRA_SUBJECT, "Control Centre Feedback");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "Send email..."));
            }
        });

        rate_app_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page for this app's own package name.
                goToMyApp(true, MainSettingsActivity.this.getPackageName());

            }
        });
    }
    /**
     * The store app's scheme is tried first. If no activity handles it, the
     * ActivityNotFoundException leads to the web page for the same id, and if that also fails the
     * tap does nothing. With google false, the second store's links are used instead.
     */
    public void goToMyApp(boolean google, String app){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((google ? "market://details?id=" : "amzn://apps/android?p=")+app));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((google ?
                        "http://play.google.com/store/apps/details?id=" : "http://www.amazon.com/gp/mas/dl/android?p=")+app));
                startActivity(intent);
            }catch (ActivityNotFoundException e1){}
        }
    }

    /**
     * Independent if-checks map the saved number 1 to 6 onto the position buttons, and a value
     * outside that range leaves none checked. This runs before radio_position has a listener, so
     * checking a button here neither saves nor restarts the service.
     */
    private void checkPositionRadio() {
        int position=Constants.getOverlayPosition(this);
        if (position==1){
            radio_left_top.setChecked(true);
        }if (position==2){
            radio_left_centre.setChecked(true);
        }if (position==3){
            radio_left_bottom.setChecked(true);
        }if (position==4){
            radio_right_top.setChecked(true);
        }if (position==5){
            radio_right_centre.setChecked(true);
        }if (position==6){
            radio_right_bottom.setChecked(true);
        }
    }

    /**
     * Maps only 10, 20 and 30 to buttons; any other saved size leaves no button checked. This runs
     * before radio_size_group has a listener, so it restarts nothing.
     */
    private void checkSizeRadio() {
        int size=Constants.getOverlaySize(this);
        if (size==10){
            radio_size_small.setChecked(true);
        }if (size==20){
            radio_size_medium.setChecked(true);
        }if (size==30){
            radio_size_large.setChecked(true);
        }
    }

    /**
     * The saved background is matched case-insensitively against the four choices, and a value
     * matching none leaves the current check as it is. The blur switch is then set from the saved
     * flag, which fires its listener only if the state changes.
     */
    private void checkSelectedBack() {
        String back = Constants.whatBackground(this);
        if (back.equalsIgnoreCase(Constants.WHAT_PHONE_WALL)) {
            radioButton1.setChecked(true);
        } else if (back.equalsIgnoreCase(Constants.WHAT_CHOOSE_GALLERY)) {
            radioButton2.setChecked(true);
        } else if (back.equalsIgnoreCase(Constants.WHAT_BOLD_COLOR)) {
            radioButton3.setChecked(true);
        } else if (back.equalsIgnoreCase(Constants.WHAT_LIVE_BLUR)){
            radioButton4.setChecked(true);
        }

        if (Constants.isBlurOn(this)) {
            blurSwitch.setChecked(true);
        } else {
            blurSwitch.setChecked(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Below API 23 there is no overlay settings page, so the method returns without starting
     * anything. From API 23 on, it opens the overlay permission screen for this package under the
     * given request code.
     */
    public static void requestSystemAlertPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        final String packageName = activity.getPackageName();
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Settings.canDrawOverlays exists from API 23. Earlier versions have no runtime overlay check,
     * so the method reports true.
     */
    public static boolean isSystemAlertPermissionGranted(Context appContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(appContext);
        }
        return true;
    }


    /**
     * Runs on every return to the screen, including after the overlay permission page. It resyncs
     * the switch image, isSwitchOn and the bottom panel with whether the service is running.
     * Without the permission, only the image and the panel are turned off.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean isGranted = isSystemAlertPermissionGranted(this);
        if (!isGranted) {
            aSwitch.setImageResource(R.drawable.switch_off);
            bottom_view.setVisibility(View.GONE);
        } else {
            if (Constants.isMyServiceRunning(MainSettingsActivity.this, MyService.class)) {
                isSwitchOn = true;
                aSwitch.setImageResource(R.drawable.switch_on);
                bottom_view.setVisibility(View.VISIBLE);

                // setChecked fires the blur listener only when the state changes, so switchColor
                // is also called directly to color the switch when the state stays the same.
                if (Constants.isBlurOn(MainSettingsActivity.this)) {
                    blurSwitch.setChecked(true);
                    switchColor(true);
                } else {
                    blurSwitch.setChecked(false);
                    switchColor(false);

                }
            } else {
                isSwitchOn = false;
                aSwitch.setImageResource(R.drawable.switch_off);
                bottom_view.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Only the storage request is handled. A denied read permission shows a toast and nothing
     * else, and an empty result array shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0]
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please Give Read Permission to continue", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Opens the system image picker on external media, and the result returns to onActivityResult
     * under PICK_IMAGE.
     */
    void chooseImageFromGallery() {

        Intent select = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(select, PICK_IMAGE);
    }

    /**
     * Both drawables are multiplied by dark_green when on and by dull_color when off. Thumb and
     * track always get the same color; the track line only writes the condition as !b with the
     * branches swapped.
     */
    private void switchColor(boolean b) {

        blurSwitch.getThumbDrawable().setColorFilter( b ? getResources().getColor(R.color.dark_green): getResources().getColor(R.color.dull_color), PorterDuff.Mode.MULTIPLY);
        blurSwitch.getTrackDrawable().setColorFilter(! b ? getResources().getColor(R.color.dull_color): getResources().getColor(R.color.dark_green), PorterDuff.Mode.MULTIPLY);


    }

    /**
     * A returned pick turns blur off before the path is read, even if no path is then saved. In
     * both branches checkSelectedBack resyncs the radios, which undoes the gallery button's own
     * check when nothing was saved, as when a cancelled pick leaves data null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE: {
                if (data != null) {

                    if (Constants.isBlurOn(this)) {
                        Toast.makeText(this, "Bluring Off", Toast.LENGTH_LONG).show();
                        Constants.setBlurOnOff(this, "off");
                    }

                    // Reads the file path from the media DATA column of the first row. If the uri,
                    // cursor or path is null, nothing is saved.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    if (selectedImage != null) {
                        cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                    }
                    if (cursor != null) {
                        cursor.moveToFirst();
                    }
                    String filePath;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                        cursor.close();
                        if (filePath != null) {
                            Constants.saveGalleryImagePath(this, filePath);
                            Constants.setWhatBack(this, Constants.WHAT_CHOOSE_GALLERY);
                        }
                    }

                    checkSelectedBack();

                } else {
                    checkSelectedBack();
                }
            }
            break;
        }


    }

    /**
     * Uses the same DATA column lookup as onActivityResult but checks moveToFirst. It returns null
     * for a missing or empty cursor and closes any cursor it opened.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }


    /**
     * The dialog starts at the saved bold color, and live selections are ignored. OK saves "#"
     * plus the hex digits of the chosen int and marks bold color as the background. Both buttons
     * end in checkSelectedBack, so on cancel the bold color button, checked by the tap that opened
     * the dialog, falls back to the saved choice.
     */
    private void showColorPicker(final Context context) {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(Constants.getBoldColor(context))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Integer.toHexString writes the full 32-bit ARGB value in lowercase, so
                        // an opaque 0xFF336699 becomes "#ff336699", which Color.parseColor reads
                        // as #AARRGGBB.
                        String colorHex = "#" + Integer.toHexString(selectedColor);
                        Constants.setBoldColor(context, colorHex);
                        Constants.setWhatBack(context, Constants.WHAT_BOLD_COLOR);
                        dialog.dismiss();
                        checkSelectedBack();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkSelectedBack();

                    }
                })
                .build()
                .show();


    }

    /**
     * The dialog starts at the saved overlay color. OK saves the hex string, restarts the service,
     * and redraws the swatch from the stored value so it shows what was saved. Cancel only closes
     * the dialog and leaves the color unchanged.
     */
    public void chooseOverlayColor(final Context context) {

        String overLayColor = Constants.getOverlayColor(context);

        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose Prime Color")
                .initialColor(Color.parseColor(overLayColor))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        String colorHex = "#" + Integer.toHexString(selectedColor);
                        Constants.setOverLayColor(context, colorHex);
                        dialog.dismiss();
                        Intent startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                        startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                        stopService(startIntent);
                         startIntent = new Intent(MainSettingsActivity.this, MyService.class);
                        startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                        startService(startIntent);

                        String overLayColor = Constants.getOverlayColor(MainSettingsActivity.this);
                        GradientDrawable shape =  new GradientDrawable();
                        shape.setShape(GradientDrawable.OVAL);
                        shape.setColor(Color.parseColor(overLayColor));
                        overlay_color_image.setBackground(shape);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();


    }
}

/*
 * Builds a full-screen control panel whose tiles are sized as percentages of the screen width and
 * height, and wires them to Constants helpers for the radio toggles, the flashlight and launching
 * apps. Brightness and stream volumes are driven through BoxedVertical sliders, and all of them
 * report through one shared notifier_box popup. The background comes from a stored choice: the
 * wallpaper, a color, a gallery image, or a live blur. The live blur takes the path
 * getMainBackground → screen-capture request → onActivityResult → takeShot. A second panel of
 * per-stream volume sliders is toggled by otherSoundStuff, and the back button closes that panel
 * before it closes the activity.
 */
package valrodex.futuristic.prime.prime;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.Manifest;
import android.animation.Animator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import valrodex.futuristic.prime.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.nio.ByteBuffer;

import jp.wasabeef.blurry.Blurry;

/**
 * One onClick method handles every tap registered in settingcolors and dispatches on the view id.
 * Long presses get their own anonymous listeners in onLongClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each field holds the view with the matching layout id, bound in onCreate. onClick animates a
     * parent layout such as lay1 together with its child image such as lay1_1.
     */
    ImageView lay1_1,lay1_2,lay1_3,lay1_4,lay2_1,lay2_4,lay2_5,lay2_6,lay3_1_1,lay4_1_1,lay4_1_2,lay3_2_2,lay3_3_3,lay5_1,lay6_1,lay7_1,lay8_1,lay9_1,lay10_1,lay11_1,lay12_1;
    RelativeLayout bb,lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9,lay10,lay11,lay12,lay3_1,lay3_2,lay3_3,lay4_1,lay4_2,mainLay,container1,alarm_lay,media_lay,ring_lay;
    /**
     * Each call to scaleSmallAnimate or scallFillAfter overwrites this field, so it only holds the
     * most recently created animation. Each view keeps its own animation through startAnimation.
     */
    ScaleAnimation scaleAnimation;
    View v1;
    /**
     * Public and static, so it can be reached without an instance of this activity; it points at
     * the slider from the latest onCreate. Its range is set to 0–255 in settingcolors.
     */
    public static BoxedVertical boxedVertical1;
    BoxedVertical boxedVertical2,alarm_box,media_box,ring_box;
    AudioManager audioManager;
    FragmentTransaction fragmentTransaction,fragmentTransaction2,fragmentTr;
    /**
     * Every slider listener makes this visible when a touch starts, writes the current value while
     * dragging, and clears and hides it after the slide-out ends.
     */
    public static TextView notifier_box;
    ImageView blurBackImage,alarm_icon,media_icon,ring_icon,auto_brightness,other_sound_image;
    TextView lay2_2,lay2_3,lay3_4_4;
    /**
     * Screen width and height in pixels. Nearly every size and margin below is w or h times a
     * percentage, using integer division; with w = 1080, w*42/100 = 453 px.
     */
    int w,h;
    /**
     * When this static flag is true at onResume, it is reset to false and five toggle states are
     * re-read. Nothing in this class sets it to true.
     */
    public static boolean checkAirplaneSetting=false;
    Context context;
    MediaProjectionManager projectionManager;
    /**
     * Tags the screen-capture permission request so onActivityResult can match its answer.
     */
    private static final int request_code = 1;
    LinearLayout other_sound_lay;


    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition. The finish calls elsewhere
        // in this class go through this override.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read first because the layout parameters built in the rest of onCreate and in
        // settingcolors are all derived from w and h.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        // Stored before getBoxDrawable is first called (for notifier_box below), because that
        // method reads this field. The anonymous listeners also use it.
        context = MainActivity.this;
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        // Lets the window lay out past the screen edges, so content can sit under the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ORs the light-status-bar bit into the existing flags so the other system UI flags
            // set on the decor view are kept.
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            this.getWindow().setStatusBarColor(Color.parseColor("#10fbfbfb"));
        }
        // Only themes that supply an action bar return one here, hence the null check.
        if(getSupportActionBar()!=null)getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        mainLay = findViewById(R.id.main);
        container1 = findViewById(R.id.container1);
        audioManager= (AudioManager) getSystemService(AUDIO_SERVICE);
        notifier_box= findViewById(R.id.notifier_box);
        blurBackImage = findViewById(R.id.blurBackImage);

        // Anchors the popup at the top-end corner. With w = 1080 and h = 2340 the top margin is
        // 351 px and the end margin 54 px. It starts GONE and only appears while a slider is being
        // touched.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0,h*15/100,w*5/100,0);
        notifier_box.setLayoutParams(layoutParams);
        notifier_box.setBackground(getBoxDrawable());
        notifier_box.setVisibility(View.GONE);
        notifier_box.setGravity(Gravity.CENTER);
        notifier_box.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        notifier_box.setTypeface(Constants.getTypeface(MainActivity.this));

        bb= findViewById(R.id.bb);
        lay1= findViewById(R.id.lay1);
        lay2= findViewById(R.id.lay2);
        lay3= findViewById(R.id.lay3);
        lay4= findViewById(R.id.lay4);
        lay5= findViewById(R.id.lay5);
        lay6= findViewById(R.id.lay6);
        lay7= findViewById(R.id.lay7);
        lay8= findViewById(R.id.lay8);
        lay9= findViewById(R.id.lay9);
        lay10= findViewById(R.id.lay10);
        lay11= findViewById(R.id.lay11);
        lay12= findViewById(R.id.lay12);
        lay3_1= findViewById(R.id.lay3_1);
        lay3_2=findViewById(R.id.lay3_2);
        lay3_3=findViewById(R.id.lay3_3);
        lay3_1_1=findViewById(R.id.lay3_1_1);
        lay3_2_2=findViewById(R.id.lay3_2_2);
        lay3_3_3=findViewById(R.id.lay3_3_3);
        lay3_4_4=findViewById(R.id.lay3_4_4);
        lay4_1= findViewById(R.id.lay4_1);
        lay4_2 = findViewById(R.id.lay4_2);
        lay5_1= findViewById(R.id.lay5_1);
        lay6_1= findViewById(R.id.lay6_1);
        lay7_1= findViewById(R.id.lay7_1);
        lay8_1= findViewById(R.id.lay8_1);
        lay9_1= findViewById(R.id.lay9_1);
        lay10_1= findViewById(R.id.lay10_1);
        lay11_1= findViewById(R.id.lay11_1);
        lay12_1= findViewById(R.id.lay12_1);
        lay1_1= findViewById(R.id.lay1_1);
        lay1_2= findViewById(R.id.lay1_2);
        lay1_3= findViewById(R.id.lay1_3);
        lay1_4= findViewById(R.id.lay1_4);
        v1= findViewById(R.id.v1);
        lay2_1= findViewById(R.id.lay2_1);
        lay2_2= findViewById(R.id.lay2_2);
        lay2_3=findViewById(R.id.lay2_3);
        lay2_4= findViewById(R.id.lay2_4);
        lay2_5= findViewById(R.id.lay2_5);
        lay2_6= findViewById(R.id.lay2_6);
        lay4_1_1= findViewById(R.id.lay4_1_1);
        auto_brightness = findViewById(R.id.auto_brightness_img);
        lay4_1_2 = findViewById(R.id.lay4_1_2);
        other_sound_image = findViewById(R.id.other_sound_settings);
        other_sound_image.setAlpha(0.5f);
        auto_brightness.setAlpha(0.5f);
        boxedVertical1= findViewById(R.id.boxed_vertical);
        boxedVertical2= findViewById(R.id.boxed_vertical2);

        // Must run after every findViewById above, because it dereferences those fields and
        // registers the brightness and main volume sliders.
        settingcolors();

        // These helpers get true here and in onResume, and false when they are called from taps
        // and long presses in this class.
        Constants.wifiStuff(MainActivity.this,lay1_1,true);
        Constants.blutoothStuff(MainActivity.this,lay1_2,true);
        Constants.airplaneModeStuff(MainActivity.this,lay1_3,true);
        Constants.mobileDataStuff(MainActivity.this,lay1_4,true);

        Constants.screenRotationStuff(MainActivity.this,lay3_1,lay3_1_1,true);
        Constants.hotSpotStuff(MainActivity.this,lay3_2,true);
        Constants.soundStuff(MainActivity.this,lay3_3_3,lay3_4_4,true);

        // Registers the long-press listeners; despite its name it is a plain method, not an
        // override.
        onLongClick();
        // Fills the lay2 tile with a ThirdPartyMusicPlayer fragment under the tag music_player.
        replaceDock(new ThirdPartyMusicPlayer(), "music_player");

        RelativeLayout weather_time_container;
        weather_time_container = findViewById(R.id.weather_time_container);
        // The weather area takes 50% of the width and 20% of the height in the top-start corner.
        // Its top margin is measured from the width, not the height.
        RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(w*50/100,h*20/100);
        layoutParams1.setMargins(w*5/100,w*10/100,0,0);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
        weather_time_container.setLayoutParams(layoutParams1);

        try{
            // The icon alpha signals the mode: 1 for automatic, 0.5 otherwise.
            // Constants.BRIGHTNESS_AUTO, which the brightness slider consults, is updated too. If
            // the setting is missing, the flag is left untouched and the icon keeps the 0.5 set
            // earlier.
            if(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
                auto_brightness.setAlpha(1f);
                Constants.BRIGHTNESS_AUTO = true;
            }else{
                auto_brightness.setAlpha(0.5f);
                Constants.BRIGHTNESS_AUTO = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        other_sound_lay = findViewById(R.id.other_sound_lay);
        media_lay = findViewById(R.id.media_lay);
        alarm_lay = findViewById(R.id.alarm_lay);
        ring_lay = findViewById(R.id.ring_lay);
        media_icon = findViewById(R.id.media_icon);
        alarm_icon = findViewById(R.id.alarm_icon);
        ring_icon = findViewById(R.id.ring_icon);
        media_box = findViewById(R.id.media_box);
        alarm_box = findViewById(R.id.alarm_box);
        ring_box = findViewById(R.id.ring_box);

        // Gives the sound panel a rounded shape with a fully transparent fill, so only the three
        // columns inside it draw boxes.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#00000000"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(30);
        other_sound_lay.setBackground(gradientDrawable);

        // The panel's height is 80% of the screen width. It is centered horizontally and sits 15%
        // of the screen height above the bottom.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,w*80/100);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.setMargins(0,0,0,h*15/100);
        other_sound_lay.setLayoutParams(layoutParams2);

        // One LayoutParams object is shared by the three columns, so any change made to it applies
        // to all of them. Each column is 22% of the width wide, with 3% margins.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(w*22/100, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams3.setMargins(w*3/100,w*3/100,w*3/100,w*3/100);
        media_lay.setLayoutParams(layoutParams3);
        alarm_lay.setLayoutParams(layoutParams3);
        ring_lay.setLayoutParams(layoutParams3);

        // The three stream icons share one 10%-of-width square placement at the bottom center of
        // their columns.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(w*10/100,w*10/100);
        layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.setMargins(0,0,0,w*3/100);
        media_icon.setLayoutParams(layoutParams4);
        alarm_icon.setLayoutParams(layoutParams4);
        ring_icon.setLayoutParams(layoutParams4);

        // getBoxDrawable returns a new drawable on each call, so the three boxes do not share
        // drawable state.
        media_lay.setBackground(getBoxDrawable());
        alarm_lay.setBackground(getBoxDrawable());
        ring_lay.setBackground(getBoxDrawable());

        // Mirrors the weather container in the opposite top corner, with the same 50% × 20% size.
        RelativeLayout carrier_container = findViewById(R.id.carrier_container);
        RelativeLayout.LayoutParams carrier_lp = new RelativeLayout.LayoutParams(w*50/100,h*20/100);
        carrier_lp.setMargins(0,w*10/100, w*5/100,0);
        carrier_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        carrier_lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        carrier_container.setLayoutParams(carrier_lp);

        // Runs last, once every view is bound. In live-blur mode it hides mainLay until takeShot
        // shows it again.
        getMainBackground();

    }

    /**
     * Does nothing unless READ_EXTERNAL_STORAGE is granted, leaving the background from the
     * layout. Otherwise it compares the stored background choice, case-insensitively, against four
     * constants in four separate if statements.
     */
    void getMainBackground(){
        if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            if (Constants.whatBackground(context).equalsIgnoreCase(Constants.WHAT_PHONE_WALL)) {
                // The wallpaper drawable is turned into a bitmap because Blurry blurs from a
                // bitmap. Radius 10 with sampling 8 downsizes the image eightfold before blurring.
                Drawable drawable = WallpaperManager.getInstance(context).getFastDrawable();
                Bitmap originalBitmap = drawableToBitmap(drawable);
                if(Constants.isBlurOn(context)) {
                    Blurry.with(context).radius(10).sampling(8)
                            .from(originalBitmap)
                            .into(blurBackImage);
                }
                else { blurBackImage.setImageDrawable(drawable); }
                blurBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (Constants.whatBackground(context).equalsIgnoreCase(Constants.WHAT_BOLD_COLOR)) {
                int c = Constants.getBoldColor(context);
                // Only the ImageView's background color changes. Any image already set on it stays
                // on top.
                blurBackImage.setBackgroundColor(c);
            }
            if (Constants.whatBackground(context).equalsIgnoreCase(Constants.WHAT_CHOOSE_GALLERY)) {
                String url = Constants.getGalleryPath(context);
                // A null path skips this branch, so the view keeps whatever it showed before.
                if (url != null) {
                    if(Constants.isBlurOn(context)) {
                        // Glide loads a bitmap into a custom target. Overriding setResource
                        // replaces Glide's default placement, so only the blurred copy reaches
                        // blurBackImage.
                        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(blurBackImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                Blurry.with(context).radius(10).sampling(8)
                                        .from(resource)
                                        .into(blurBackImage);
                            }
                        });
                    }
                    else { Glide.with(context).load(url).into(blurBackImage); }
                    blurBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            if (Constants.whatBackground(context).equalsIgnoreCase(Constants.WHAT_LIVE_BLUR)){
                // Clears the image, hides mainLay and zeroes the backgrounds before the system
                // capture dialog opens. When projectionManager is null no request is made, and
                // mainLay stays hidden, because only takeShot makes it visible again.
                blurBackImage.setImageBitmap(null);
                mainLay.setVisibility(View.GONE);
                mainLay.setBackgroundColor(0);
                container1.setBackgroundColor(0);
                projectionManager=(MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if(projectionManager!=null) startActivityForResult(projectionManager.createScreenCaptureIntent(),request_code);
            }
        }
    }

    /**
     * Swaps the fragment in carrier_container. commitAllowingStateLoss lets the commit go through
     * even after the activity's state has been saved, and any exception is swallowed.
     */
    void replaceCarrier(Fragment fragment,String tag){
        try {
            fragmentTr = getSupportFragmentManager().beginTransaction();
            fragmentTr.replace(R.id.carrier_container, fragment, tag);
            fragmentTr.commitAllowingStateLoss();
        }catch (Exception e){}
    }

    /**
     * Syncs the three stream sliders with AudioManager's current and maximum volumes, in steps of
     * 1, and installs their listeners. otherSoundStuff calls it each time the panel opens, so the
     * values are re-read and the listeners replaced on every open.
     */
    void boxesListener(){
        media_box.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        media_box.setValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        media_box.setStep(1);
        media_box.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, final int i) {
                // Flags of 0 change the volume without showing system UI or playing a sound. The
                // media value is also copied to boxedVertical2, so the main volume slider agrees
                // with this one.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
                String t= "Volume : "+i;
                notifier_box.setText(t);
                boxedVertical2.setValue(i);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                // On touch start the tile shrinks to 94% and the icon grows to 110%. fillAfter
                // holds those sizes until touch stop runs the reverse animations from the same
                // values.
                scallFillAfter(lay4_2,1,0.94f,100);
                scallFillAfter(lay4_1_2,1,1.1f,100);
                notifier_box.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(notifier_box);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,0.94f,1f,100);
                scallFillAfter(lay4_1_2,1.1f,1f,100);
                // Plays a 200 ms slide-out, and the onEnd callback clears and hides the popup only
                // after the slide finishes, so it does not vanish mid-animation.
                YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        notifier_box.setText("");
                        notifier_box.setVisibility(View.GONE);
                    }
                }).duration(200).playOn(notifier_box);
            }
        });

        // Same pattern as the media slider, applied to the alarm stream. Its changes are not
        // copied to any other slider.
        alarm_box.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarm_box.setValue(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        alarm_box.setStep(1);
        alarm_box.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, final int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,i,0);
                String t= "Alarm Volume : "+i;
                notifier_box.setText(t);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,1,0.94f,100);
                scallFillAfter(lay4_1_2,1,1.1f,100);
                notifier_box.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(notifier_box);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,0.94f,1f,100);
                scallFillAfter(lay4_1_2,1.1f,1f,100);
                YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        notifier_box.setText("");
                        notifier_box.setVisibility(View.GONE);
                    }
                }).duration(200).playOn(notifier_box);
            }
        });

        // Same pattern again for the ring stream; the value is only written to the system and the
        // popup.
        ring_box.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        ring_box.setValue(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        ring_box.setStep(1);
        ring_box.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, final int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING,i,0);
                String t= "Ring Volume : "+i;
                notifier_box.setText(t);

            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,1,0.94f,100);
                scallFillAfter(lay4_1_2,1,1.1f,100);
                notifier_box.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(notifier_box);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,0.94f,1f,100);
                scallFillAfter(lay4_1_2,1.1f,1f,100);
                YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        notifier_box.setText("");
                        notifier_box.setVisibility(View.GONE);
                    }
                }).duration(200).playOn(notifier_box);
            }
        });

    }

    /**
     * Replaces whatever fragment is in the lay2 tile. Committing with state loss allowed means the
     * change can be dropped if the activity is restored afterwards.
     */
    void replaceDock(Fragment fragment , String tag){
        fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.lay2, fragment, tag);
        fragmentTransaction2.commitAllowingStateLoss();
    }
    /**
     * Same replace-and-commit pattern as replaceDock, targeting weather_time_container.
     */
    void replaceWeather(Fragment fragment,String tag){
        fragmentTransaction =getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.weather_time_container,fragment,tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, not copied, so the caller shares it. Any
     * other drawable is drawn into a new ARGB_8888 bitmap: 1×1 when it reports no intrinsic size
     * (Drawable's default is -1), otherwise half the screen in each dimension. For 1080×2340 that
     * is 540×1170, with the drawable stretched to fill it whatever its own aspect ratio.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(w*50/100, h*50/100, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * On API 23 and above, opens the system screen for granting write-settings access if it is not
     * granted yet. It returns at once without waiting for the user; below API 23 it does nothing.
     */
    void checkWriteSettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean retVal = Settings.System.canWrite(getApplicationContext());
            if (!retVal) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Lays out the main tile grid, gives the tiles their backgrounds and padding, registers the
     * click listeners, and configures the brightness and main volume sliders.
     */
    void settingcolors(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bb.setLayoutParams(layoutParams);
        // bb fills its parent aligned to the bottom and bounces in from the right over 300 ms each
        // time the screen opens.
        YoYo.with(Techniques.BounceInRight).duration(300).playOn(bb);
        bb.setPadding(w*5/100,w*5/100,w*5/100,h*3/100);
        // The four big tiles are squares 42% of the width wide. With bb's 5% side padding, a row
        // adds up to 5 + 42 + 6 (end margin) + 42 + 5 = 100%. lay3 and lay4 add a 5% top margin to
        // form the second row.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(w*42/100,w*42/100);
        layoutParams1.setMargins(0,0,w*6/100,0);
        lay1.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(w*42/100,w*42/100);
        lay2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(w*42/100,w*42/100);
        layoutParams3.setMargins(0,w*5/100,w*6/100,0);
        lay3.setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(w*42/100,w*42/100);
        layoutParams4.setMargins(0,w*5/100,0,0);
        lay4.setLayoutParams(layoutParams4);
        // lay3 is split into two 19% squares with a 4% gap (19 + 4 + 19 = 42), with lay3_3 below
        // them at 42% × 19% and a 4% top gap. lay4 is split into two 19%-wide, 42%-tall columns.
        RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(w*19/100,w*19/100);
        layoutParams15.setMargins(0,0,w*4/100,0);
        lay3_1.setLayoutParams(layoutParams15);
        RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams(w*19/100,w*19/100);
        layoutParams16.addRule(RelativeLayout.END_OF,lay3_1.getId());
        lay3_2.setLayoutParams(layoutParams16);
        RelativeLayout.LayoutParams layoutParams17 = new RelativeLayout.LayoutParams(w*42/100,w*19/100);
        layoutParams17.setMargins(0,w*4/100,0,0);
        layoutParams17.addRule(RelativeLayout.BELOW,lay3_1.getId());
        lay3_3.setLayoutParams(layoutParams17);
        RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(w*19/100,w*42/100);
        layoutParams18.setMargins(0,0,w*4/100,0);
        lay4_1.setLayoutParams(layoutParams18);
        RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams(w*19/100,w*42/100);
        layoutParams19.addRule(RelativeLayout.END_OF,lay4_1.getId());
        lay4_2.setLayoutParams(layoutParams19);
        // layoutParams5 is one shared object, set on four tiles. lay7 and lay11 use a copy with an
        // extra 2% start margin.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(w*19/100,w*19/100);
        layoutParams5.setMargins(0,w*5/100,w*4/100,0);
        lay5.setLayoutParams(layoutParams5);
        lay6.setLayoutParams(layoutParams5);
        lay9.setLayoutParams(layoutParams5);
        lay10.setLayoutParams(layoutParams5);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(w*19/100,w*19/100);
        layoutParams6.setMargins(w*2/100,w*5/100,w*4/100,0);
        lay7.setLayoutParams(layoutParams6);
        lay11.setLayoutParams(layoutParams6);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(w*19/100,w*19/100);
        layoutParams7.setMargins(0,w*5/100,w*4/100,0);
        lay8.setLayoutParams(layoutParams7);
        lay12.setLayoutParams(layoutParams7);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(w*12/100,w*12/100);
        layoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams8.setMargins(0,w*3/100,0,0);
        // The dock's top icon is a 12% square, centered, with a 3% top margin. The three icons
        // below share one 12% LayoutParams with a 1% top margin.
        lay2_1.setLayoutParams(layoutParams8);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(w*12/100,w*12/100);
        layoutParams11.setMargins(0,w/100,0,0);
        lay2_4.setLayoutParams(layoutParams11);
        lay2_5.setLayoutParams(layoutParams11);
        lay2_6.setLayoutParams(layoutParams11);
        lay1.setBackground(getBoxDrawable());
        lay2.setBackground(getBoxDrawable());
        lay5.setBackground(getBoxDrawable());
        lay6.setBackground(getBoxDrawable());
        lay7.setBackground(getBoxDrawable());
        lay8.setBackground(getBoxDrawable());
        lay9.setBackground(getBoxDrawable());
        lay10.setBackground(getBoxDrawable());
        lay11.setBackground(getBoxDrawable());
        lay12.setBackground(getBoxDrawable());
        lay3_1.setBackground(getBoxDrawable());
        lay3_2.setBackground(getBoxDrawable());
        lay3_3.setBackground(getBoxDrawable());
        lay4_1.setBackground(getBoxDrawable());
        lay4_2.setBackground(getBoxDrawable());
        lay1_1.setPadding(w*3/100,w*3/100,w*3/100,w*3/100);
        lay1_2.setPadding(w*3/100,w*3/100,w*3/100,w*3/100);
        lay1_3.setPadding(w*3/100,w*3/100,w*3/100,w*3/100);
        lay1_4.setPadding(w*3/100,w*3/100,w*3/100,w*3/100);
        lay3_1_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay3_2_2.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay5_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay6_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay7_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay8_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay9_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay10_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay11_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        lay12_1.setPadding(w*4/100,w*4/100,w*4/100,w*4/100);
        LinearLayout.LayoutParams layoutParams21=new LinearLayout.LayoutParams(w * 12 /100,w*12/100);
        layoutParams21.setMargins(w*5/100,0,w*10/100,0);
        // The sound-mode icon inside lay3_3 is a 12% square with a 5% start and 10% end margin.
        lay3_3_3.setLayoutParams(layoutParams21);

        lay1.setPadding(w*3/100,w*3/100,w*3/100,w*3/100);
        // v1 is a 4%-of-width square centered in its parent.
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(w*4/100,w*4/100);
        layoutParams9.addRule(RelativeLayout.CENTER_IN_PARENT);

        v1.setLayoutParams(layoutParams9);
        // layoutParams10 is also applied to lay4_1_2 below, so the brightness and volume icons
        // share one bottom-centered placement. Likewise layoutParams12 serves both top icons.
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(w*12/100,w*12/100);
        layoutParams10.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams10.setMargins(w*3/100,w*3/100,w*3/100,w*3/100);
        lay4_1_1.setLayoutParams(layoutParams10);

        RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(w*8/100,w*8/100);
        layoutParams12.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams12.setMargins(w*2/100,w/100,w*2/100,w*2/100);
        auto_brightness.setLayoutParams(layoutParams12);
        auto_brightness.setPadding(w/100,w/100,w/100,w/100);
        other_sound_image.setPadding(w/100,w/100,w/100,w/100);
        lay4_1_2.setLayoutParams(layoutParams10);
        other_sound_image.setLayoutParams(layoutParams12);

        // Every tap listed here goes to onClick. The big containers lay2, lay3 and lay4 themselves
        // are not registered.
        lay1_1.setOnClickListener(this);
        lay1_2.setOnClickListener(this);
        lay1_3.setOnClickListener(this);
        lay1_4.setOnClickListener(this);
        lay2_1.setOnClickListener(this);
        lay2_4.setOnClickListener(this);
        lay2_5.setOnClickListener(this);
        lay2_6.setOnClickListener(this);
        lay3_1.setOnClickListener(this);
        lay3_2.setOnClickListener(this);
        lay3_3.setOnClickListener(this);
        lay5.setOnClickListener(this);
        lay6.setOnClickListener(this);
        lay7.setOnClickListener(this);
        lay8.setOnClickListener(this);
        lay9.setOnClickListener(this);
        lay10.setOnClickListener(this);
        lay11.setOnClickListener(this);
        lay12.setOnClickListener(this);
        other_sound_image.setOnClickListener(this);
        auto_brightness.setOnClickListener(this);

        // The 0–255 range matches the SCREEN_BRIGHTNESS setting. If that setting is missing, the
        // slider starts at 0.
        boxedVertical1.setMax(255);
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        boxedVertical1.setValue(brightness);
        boxedVertical1.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, int i) {
                // Without write-settings permission nothing is applied and the popup text is not
                // updated, though the popup still shows. In automatic mode the value is not
                // applied and the popup says so instead.
                if(Constants.hasWriteSettingsPermission(MainActivity.this)) {
                    if(!Constants.BRIGHTNESS_AUTO) {
                        Constants.changeScreenBrightness(MainActivity.this, i);
                    }
                    if(Constants.BRIGHTNESS_AUTO){
                        notifier_box.setText("Auto Brightness On");
                    }
                    else {
                        String t = "Bightness : " + i;
                        notifier_box.setText(t);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_1,1,0.94f,100);
                scallFillAfter(lay4_1_1,1,1.1f,100);
                // The permission request is started from touch start, so the user is asked on
                // their first drag.
                if(!Constants.hasWriteSettingsPermission(MainActivity.this)) {
                    Constants.changeWriteSettingsPermission(MainActivity.this);
                }
                notifier_box.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(notifier_box);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_1,0.94f,1f,100);
                scallFillAfter(lay4_1_1,1.1f,1f,100);
                YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        notifier_box.setText("");
                        notifier_box.setVisibility(View.GONE);
                    }
                }).duration(200).playOn(notifier_box);
            }
        });

        // The main volume slider drives the music stream, like media_box in the sound panel, but
        // no step is set here.
        boxedVertical2.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        boxedVertical2.setValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        boxedVertical2.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, final int i) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
                String t= "Volume : "+i;
                notifier_box.setText(t);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,1,0.94f,100);
                scallFillAfter(lay4_1_2,1,1.1f,100);
                notifier_box.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(notifier_box);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
                scallFillAfter(lay4_2,0.94f,1f,100);
                scallFillAfter(lay4_1_2,1.1f,1f,100);
                YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        notifier_box.setText("");
                        notifier_box.setVisibility(View.GONE);
                    }
                }).duration(200).playOn(notifier_box);
            }
        });

    }

    /**
     * Returns a fresh rounded rectangle, with radius 40 px and the dull_color fill, on every call.
     * It reads context, so context must be set before the first call.
     */
    Drawable getBoxDrawable(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(40);
        gradientDrawable.setColor(context.getResources().getColor(R.color.dull_color));
        return gradientDrawable;
    }
    /**
     * Scales the view from 1 down to scalePer around its center. With fill turned off, the view
     * snaps back to full size when the animation ends, which makes it a quick press effect.
     */
    void scaleSmallAnimate(View view, float scalePer, int duration){
        scaleAnimation = new ScaleAnimation(1,scalePer,1,scalePer, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setFillEnabled(false);
        view.startAnimation(scaleAnimation);
    }
    /**
     * fillAfter keeps the view at the final scale until another animation starts. Callers
     * therefore pair calls with mirrored values, such as 1 → 0.94 on touch start and 0.94 → 1 on
     * touch stop.
     */
    void scallFillAfter(View view, float from,float to,int dur){
        scaleAnimation = new ScaleAnimation(from,to,from,to,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(dur);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        view.startAnimation(scaleAnimation);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The parent tile dips to 98% for 100 ms and the icon to 95% for 200 ms, then the
            // toggle helper runs with false.
            case R.id.lay1_1: scaleSmallAnimate(lay1,0.98f,100); scaleSmallAnimate(lay1_1,0.95f,200); Constants.wifiStuff(MainActivity.this,lay1_1,false); break;
            case R.id.lay1_2: scaleSmallAnimate(lay1,0.98f,100); scaleSmallAnimate(lay1_2,0.95f,200); Constants.blutoothStuff(MainActivity.this,lay1_2,false); break;
            case R.id.lay1_3: scaleSmallAnimate(lay1,0.98f,100); scaleSmallAnimate(lay1_3,0.95f,200); Constants.airplaneModeStuff(MainActivity.this,lay1_3,false); break;
            case R.id.lay1_4: scaleSmallAnimate(lay1,0.98f,100); scaleSmallAnimate(lay1_4,0.95f,200); Constants.mobileDataStuff(MainActivity.this,lay1_4,false); break;
            // The four dock icons only play the press animation here.
            case R.id.lay2_1: scaleSmallAnimate(lay2,0.98f,100); scaleSmallAnimate(lay2_1,0.95f,200);  break;
            case R.id.lay2_4: scaleSmallAnimate(lay2,0.98f,100); scaleSmallAnimate(lay2_4,0.95f,200);  break;
            case R.id.lay2_5: scaleSmallAnimate(lay2,0.98f,100); scaleSmallAnimate(lay2_5,0.95f,200);  break;
            case R.id.lay2_6: scaleSmallAnimate(lay2,0.98f,100); scaleSmallAnimate(lay2_6,0.95f,200);  break;
            case R.id.lay3_1: scaleSmallAnimate(lay3_1,0.98f,100); scaleSmallAnimate(lay3_1_1,0.95f,200); Constants.screenRotationStuff(MainActivity.this,lay3_1,lay3_1_1,false); break;
            case R.id.lay3_2: scaleSmallAnimate(lay3_2,0.98f,100); scaleSmallAnimate(lay3_2_2,0.95f,200); Constants.hotSpotStuff(MainActivity.this,lay3_2,false); break;
            case R.id.lay3_3: scaleSmallAnimate(lay3_3,0.98f,100); scaleSmallAnimate(lay3_3_3,0.95f,200); Constants.soundStuff(MainActivity.this,lay3_3_3,lay3_4_4,false); break;
            case R.id.lay5: scaleSmallAnimate(lay5,0.95f,100); Constants.turnFlashOnOff(MainActivity.this,lay5,lay5_1);break;
            case R.id.lay6: scaleSmallAnimate(lay6,0.95f,100); Constants.openClock(MainActivity.this,lay6); break;
            case R.id.lay7: scaleSmallAnimate(lay7,0.95f,100); Constants.openCamera(MainActivity.this,lay7);break;
            case R.id.lay8: scaleSmallAnimate(lay8,0.95f,100); Constants.openCalculator(MainActivity.this,lay8); break;
            // lay9 only shows a toast.
            case R.id.lay9: scaleSmallAnimate(lay9,0.95f,100); Toast.makeText(this, "Screen Recording will be added Soon", Toast.LENGTH_LONG).show(); break;
            // Hides the panel content and finishes without an exit animation before starting
            // ScreenShotActivity.
            case R.id.lay10: scaleSmallAnimate(lay10,0.95f,100); mainLay.setVisibility(View.GONE); finish(); startActivity(new Intent(MainActivity.this,ScreenShotActivity.class));  break;
            case R.id.lay11: scaleSmallAnimate(lay11,0.95f,100); Constants.openVoiceAssistantOrGoogle(MainActivity.this,lay11);  break;
            case R.id.lay12: scaleSmallAnimate(lay12,0.95f,100); Constants.openPhoneSettings(MainActivity.this,lay12);  break;
            case R.id.other_sound_settings:
                // The icon is highlighted and shrunk at once. After 200 ms on the main thread's
                // handler it is restored and the sound panel is toggled.
                other_sound_image.setAlpha(1f);
                other_sound_image.setScaleX(0.9f);
                other_sound_image.setScaleY(0.9f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        other_sound_image.setAlpha(0.5f);
                        other_sound_image.setScaleX(1f);
                        other_sound_image.setScaleY(1f);
                        otherSoundStuff();
                    }
                },200);
                break;
            case R.id.auto_brightness_img:
                    // Without write-settings permission this tap does nothing and gives no
                    // feedback.
                    if(Constants.hasWriteSettingsPermission(MainActivity.this)){
                        Constants.changeToAutoBrightness(this,auto_brightness);
                    }
                break;
        }
    }

    /**
     * Visibility of other_sound_lay decides the direction. Closing slides the panel out right,
     * sets it GONE at the end, and slides bb back in from the left. Opening resyncs the sliders,
     * shows the panel from the right, and slides bb out left. bb itself is only animated, never
     * set GONE.
     */
    void otherSoundStuff(){
        if(other_sound_lay.getVisibility()==View.VISIBLE) {
            YoYo.with(Techniques.SlideOutRight).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    other_sound_lay.setVisibility(View.GONE);
                }
            }).duration(300).playOn(other_sound_lay);
            YoYo.with(Techniques.SlideInLeft).duration(300).playOn(bb);
        }
        else {
            boxesListener();
            other_sound_lay.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInRight).duration(300).playOn(other_sound_lay);
            YoYo.with(Techniques.SlideOutLeft).duration(300).playOn(bb);
        }
    }

    void onLongClick(){
        // Each long-press handler returns true, which consumes the event, so the same press does
        // not also fire onClick. Each one vibrates with 50 passed to vibratePhone.
        lay1_1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Constants.vibratePhone(MainActivity.this,50);
                // The Wi-Fi and Bluetooth tiles open the matching system settings page and close
                // the panel.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                finish();
                return true;
            }
        });
        lay1_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Constants.vibratePhone(MainActivity.this,50);
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                finish();
                return true;
            }
        });
        lay1_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Constants.vibratePhone(MainActivity.this,50);
                // The airplane and mobile-data tiles call the same helpers as a tap and then close
                // the panel.
                Constants.airplaneModeStuff(MainActivity.this,lay1_3,false);
                finish();
                return true;
            }
        });
        lay1_4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Constants.vibratePhone(MainActivity.this,50);
                Constants.mobileDataStuff(MainActivity.this,lay1_4,false);
                finish();
                return true;
            }
        });

        lay6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Constants.vibratePhone(MainActivity.this,50);
                // Overwrites the stored CLOCK_PKG preference before calling openClock. The
                // calculator tile below does the same with CAL_PKG.
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.MyPrefrences,MODE_PRIVATE);
                sharedPreferences.edit().putString("CLOCK_PKG","").apply();
                Constants.openClock(MainActivity.this,lay6);
                return true;
            }
        });
        lay8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Constants.vibratePhone(MainActivity.this,50);
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.MyPrefrences,MODE_PRIVATE);
                sharedPreferences.edit().putString("CAL_PKG","").apply();
                Constants.openCalculator(MainActivity.this,lay8);
                return true;
            }
        });
        lay12.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Constants.vibratePhone(context,50);
                // The settings tile opens this app's MainSettingsActivity and closes the panel.
                startActivity(new Intent(MainActivity.this,MainSettingsActivity.class));
                finish();
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(checkAirplaneSetting){
            // The flag is reset before refreshing, so the re-read happens once per setting. Screen
            // rotation and sound mode are not refreshed.
            checkAirplaneSetting = false;
            Constants.airplaneModeStuff(MainActivity.this,lay1_3,true);
            Constants.wifiStuff(MainActivity.this,lay1_1,true);
            Constants.blutoothStuff(MainActivity.this,lay1_2,true);
            Constants.mobileDataStuff(MainActivity.this,lay1_4,true);
            Constants.hotSpotStuff(MainActivity.this,lay3_2,true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the sound panel first; otherwise it finishes the activity without an exit
        // animation.
        if(other_sound_lay.getVisibility()==View.VISIBLE) otherSoundStuff();
        else finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If Constants.flashOn is set, the flashlight is turned off through a new
        // FlashlightProvider, which is given the flashlight tile's views.
        if(Constants.flashOn) {
            Constants.FlashlightProvider flashlightProvider = new Constants.FlashlightProvider(MainActivity.this);
            flashlightProvider.turnFlashlightOff(lay5,lay5_1);
        }
    }

    /**
     * Turns the granted capture result into a MediaProjection that mirrors the screen at its real
     * size and density into an ImageReader. The first frame is blurred into imageView, after which
     * the capture is torn down and mainLay is shown. The Handler is created on the calling thread,
     * so the callback runs there.
     */
    void takeShot(int resultCode, Intent intent,ImageView imageView) {
        MediaProjection mediaProjection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, intent);
        Display mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        Point size = new Point();
        // getRealSize includes the system bars, so the capture covers the whole display, not just
        // the app area.
        mDisplay.getRealSize(size);
        int width = size.x;
        int height = size.y;
        int density = metrics.densityDpi;
        // The reader holds up to 2 images in RGBA_8888, which matches the 4-bytes-per-pixel layout
        // copied below.
        ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        Handler handler = new Handler();
        // OWN_CONTENT_ONLY is combined with PUBLIC in the virtual display's flags, and its surface
        // is the reader's, so frames land in imageReader.
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, handler);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                // The listener is removed first, so only this first frame is processed even if
                // more arrive.
                imageReader.setOnImageAvailableListener(null, handler);
                Image image = imageReader.acquireLatestImage();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // rows may be padded, so the bitmap is widened to match the buffer layout
                int rowPadding = rowStride - pixelStride * width;
                // With width 1080, pixelStride 4 and rowStride 4352, rowPadding = 4352 − 4320 = 32
                // bytes, and the bitmap becomes 1080 + 8 = 1088 pixels wide. That way
                // copyPixelsFromBuffer reads exactly one padded row per bitmap row, and the extra
                // 8 columns are not cropped off.
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // The image and the reader are both closed once the pixels are copied, and the
                // capture is ended. No further frames can be acquired after this.
                image.close();
                imageReader.close();
                virtualDisplay.release();
                mediaProjection.stop();
                Log.d("bmpsize",bitmap.getWidth()+"  "+bitmap.getHeight());
                // container1's background was zeroed in getMainBackground; it gets a color only
                // once a frame has been captured.
                container1.setBackgroundColor(Color.parseColor("#20000000"));
                Blurry.with(context).radius(10).sampling(8)
                        .from(bitmap)
                        .into(imageView);
                // FIT_XY stretches the blurred bitmap, including any padding columns, to the
                // view's exact bounds.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mainLay.setVisibility(View.VISIBLE);
            }
        }, handler);


    }


    /**
     * Only the screen-capture request is handled. On RESULT_OK the frame goes into blurBackImage;
     * on refusal a toast is shown and mainLay, hidden in getMainBackground, stays hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==request_code){
            if(resultCode == RESULT_OK) {
                takeShot(resultCode,data,blurBackImage);
            }
            else {
                Toast.makeText(this, "not Given", Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Holds the static helpers behind a quick-settings style screen. Each toggle helper reads one
 * system state (Wi-Fi, Bluetooth, airplane mode, mobile data, rotation, hotspot or ringer). When
 * its change flag is true it only repaints its icon or box. Otherwise it flips that state itself
 * or opens the matching Settings screen. Tile backgrounds come from small GradientDrawable
 * factories, and feedback goes through showNotifierBox on MainActivity.notifier_box. The nested
 * FlashlightProvider drives the torch, and the static flashOn field decides the direction of the
 * next tap. The remaining methods read and write one SharedPreferences file named by MyPrefrences.
 */
package valrodex.futuristic.prime.prime;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import valrodex.futuristic.prime.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.reflect.Method;

public class Constants {

   /**
    * whatBackground and setWhatBack store these values under the "WHAT_BACK" key, and
    * WHAT_PHONE_WALL is the default when nothing is stored. Each of the four WHAT_ strings equals
    * its own field name. The fields are static but not final, so any code can reassign them and
    * change what is written from then on.
    */
   static public String WHAT_PHONE_WALL = "WHAT_PHONE_WALL";
   static public String WHAT_LIVE_BLUR = "WHAT_LIVE_BLUR";
   static public String WHAT_CHOOSE_GALLERY = "WHAT_CHOOSE_GALLERY";
   static public String WHAT_BOLD_COLOR = "WHAT_BOLD_COLOR";

   static public String MUSIC_TEXT_1 = "";
   static public String MUSIC_TEXT_2 = "";

   /**
    * Mirrors the automatic-brightness mode. It is only assigned in changeToAutoBrightness and
    * starts false, so it can differ from the real Settings value until that method has run once.
    */
   static public boolean BRIGHTNESS_AUTO =false;

   /**
    * Torch state shared by every FlashlightProvider. turnFlashOnOff reads it to choose on or off.
    * The provider methods set it only after the torch call returns without throwing, so a failed
    * switch leaves the next tap trying the same direction.
    */
   static public boolean flashOn = false;

   /**
    * Vibrates once for duration milliseconds. From API 26 it uses a one-shot VibrationEffect at
    * the default amplitude, and below that it uses the older overload that takes only a length.
    */
   static public void vibratePhone(Context context,int duration){
      Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
         v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
         v.vibrate(duration);
      }
   }
   /**
    * Off-state oval for the small toggle icons. "#30" is an alpha byte put in front of a six-digit
    * RGB value, so Color.parseColor receives an eight-digit #AARRGGBB string and the oval is
    * partly transparent. No Context is needed because the colour is inline.
    */
   static public Drawable boxOffBack(){
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable
              .setShape(GradientDrawable.OVAL);
      gradientDrawable
              .setColor(Color.parseColor("#30" + "fbfbfb"));
      return gradientDrawable;
   }
   /**
    * Pressed-state rounded box with a 30-pixel corner radius, filled from R.color.green_color. The
    * launch helpers below show it for 200 ms before switching back to boxBigOffBack. Each call
    * builds a new drawable, so views never share one mutable background.
    */
   static public Drawable boxBigOnGreen(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      int round = 30;
      gradientDrawable
              .setCornerRadius(round);
      gradientDrawable.setColor(context.getResources().getColor(R.color.green_color));
      return gradientDrawable;
   }
   /**
    * The three small oval factories differ only in colour. Blue marks Wi-Fi, Bluetooth and hotspot
    * as on, orange marks airplane mode, and green marks mobile data. boxOffBack is the matching
    * off state for all of them.
    */
   static public Drawable boxSmallGreen(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable
              .setShape(GradientDrawable.OVAL);
      gradientDrawable
              .setColor(context.getResources().getColor(R.color.green_color));
      return gradientDrawable;
   }
   static public Drawable boxSmallBlue(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable
              .setShape(GradientDrawable.OVAL);
      gradientDrawable
              .setColor(context.getResources().getColor(R.color.blue_color));
      return gradientDrawable;
   }
   static public Drawable boxSmallOrange(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable
              .setShape(GradientDrawable.OVAL);
      gradientDrawable
              .setColor(context.getResources().getColor(R.color.orange_color));
      return gradientDrawable;
   }
   /**
    * On-state large box with the same 30-pixel radius. The rotation and flashlight tiles use it
    * while active, together with a red multiply filter on the icon.
    */
   static public Drawable boxBigOnWhite(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      int round = 30;
      gradientDrawable
              .setCornerRadius(round);
      gradientDrawable.setColor(context.getResources().getColor(R.color.box_white_color));
      return gradientDrawable;
   }
   /**
    * Off-state large box that replaces the on boxes. RECTANGLE is also GradientDrawable's default
    * shape, and the corner radius of 30 pixels matches the on boxes so the tile keeps its outline
    * when it changes state.
    */
   static public Drawable boxBigOffBack(Context context){
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable
              .setShape(GradientDrawable.RECTANGLE);
      gradientDrawable
              .setColor(context.getResources().getColor(R.color.dull_color));
      int round = 30;
      gradientDrawable
              .setCornerRadius(round);
      return gradientDrawable;
   }

   /**
    * Has two modes. With changeIcon true it only paints the icon from isWifiEnabled and returns.
    * Otherwise it inverts the enabled state, paints the icon and shows "Wifi On" or "Wifi Off". A
    * null context or a null WifiManager ends the call before any view is touched.
    */
   static public void wifiStuff(Context context,ImageView icon,boolean changeIcon) {

      if (context == null) return;

      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wifiManager == null) return;


      if(changeIcon){

         if (wifiManager.isWifiEnabled()) {
            icon.setBackground(boxSmallBlue(context));
         }else {
            icon.setBackground(boxOffBack());
         }
         return;
      }

      // The icon and notifier text follow the state just requested. isWifiEnabled is not read
      // again afterwards, and the boolean returned by setWifiEnabled is not used.
      if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            icon.setBackground(boxOffBack());
            showNotifierBox(MainActivity.notifier_box,"Wifi Off");
      } else {
            wifiManager.setWifiEnabled(true);
            icon.setBackground(boxSmallBlue(context));
         showNotifierBox(MainActivity.notifier_box,"Wifi On");
      }
   }
   /**
    * Uses the same two-mode pattern as wifiStuff, but goes through the default BluetoothAdapter. A
    * device without Bluetooth gives a null adapter, and the call returns without painting
    * anything. enable and disable only start the change, so the icon shows the requested state
    * before the adapter reaches it.
    */
   static public void blutoothStuff(Context context, ImageView icon,
                                           boolean changeIcon) {

      if (context == null) return;

      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

      if (bluetoothAdapter == null) return;

      if(changeIcon){
         if(bluetoothAdapter.isEnabled()){
            icon.setBackground(boxSmallBlue(context));
         }else {
            icon.setBackground(boxOffBack());
         }
         return;
      }

      if (!bluetoothAdapter.isEnabled()) {
         bluetoothAdapter.enable();
         icon.setBackground(boxSmallBlue(context));
         showNotifierBox(MainActivity.notifier_box,"Bluetooth On");
      } else {
         bluetoothAdapter.disable();
         icon.setBackground(boxOffBack());
         showNotifierBox(MainActivity.notifier_box,"Bluetooth Off");
      }
   }
   /**
    * A missing AIRPLANE_MODE_ON setting reads as the default 0 and counts as off. The toggle
    * branch does not write the setting. It opens a Settings screen and leaves the change to the
    * user.
    */
   static public void airplaneModeStuff(Context context, ImageView icon, boolean changeIcon) {
      boolean isEnabled = Settings.System.getInt(
              context.getContentResolver(),
              Settings.System.AIRPLANE_MODE_ON, 0) != 0;

      if(changeIcon) {
         if (isEnabled) {
            icon.setBackground(boxSmallOrange(context));
         } else {
            icon.setBackground(boxOffBack());
         }
         return;
      }

      // Tries the airplane-mode screen first, then the general wireless screen, then shows a
      // toast. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
      // MainActivity.checkAirplaneSetting is set true only after a launch succeeds, and it stays
      // unchanged when both launches fail.
      try {
         Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
         intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
         MainActivity.checkAirplaneSetting = true;
      } catch (android.content.ActivityNotFoundException ex) {
         try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MainActivity.checkAirplaneSetting = true;
         } catch (android.content.ActivityNotFoundException ex1) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
         }
      }
   }
   /**
    * Reads mobile data state by calling getMobileDataEnabled reflectively on the
    * ConnectivityManager's runtime class. getDeclaredMethod finds only methods declared on that
    * exact class. Any failure is swallowed and leaves false, so the icon then shows off. This
    * covers a missing method, an access error, or a null result that cannot unbox.
    */
   static public void mobileDataStuff(Context context, ImageView icon, boolean changeIcon) {
      boolean mobileDataEnabled = false; // Assume disabled
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      try {
         Class cmClass = Class.forName(cm.getClass().getName());
         Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
         method.setAccessible(true); // Make the method callable
         // get the setting for "mobile data"
         mobileDataEnabled = (Boolean) method.invoke(cm);
      } catch (Exception e) {
         // Some problem accessible private API
      }

      if(changeIcon) {
         if (mobileDataEnabled) {
            icon.setBackground(boxSmallGreen(context));
         } else {
            icon.setBackground(boxOffBack());
         }
         return;
      }

      // The toggle opens the network operator screen and falls back to the wireless screen. On
      // success it sets the same MainActivity.checkAirplaneSetting flag that airplaneModeStuff
      // uses.
      try {
         Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
         intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
         MainActivity.checkAirplaneSetting = true;
      } catch (android.content.ActivityNotFoundException ex) {
         try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MainActivity.checkAirplaneSetting = true;
         } catch (android.content.ActivityNotFoundException ex1) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
         }
      }
   }
   /**
    * ACCELEROMETER_ROTATION is 1 when auto-rotate is on and 0 when it is off. A missing setting
    * prints a stack trace and stays at 0, so it is treated as off. With changeColor true only the
    * box and icon filter are painted. Otherwise WRITE_SETTINGS is required first. Without it the
    * grant screen opens and the call returns with nothing changed, so the user must tap again
    * after granting.
    */
   static public void screenRotationStuff(final Context context, RelativeLayout box, ImageView icon, boolean changeColor){

      int defaultValue = 0;
      try {
         defaultValue = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
      } catch (Settings.SettingNotFoundException e) {
         e.printStackTrace();
      }


      if(changeColor) {
         if (defaultValue==0){
            box.setBackground(boxBigOffBack(context));
            icon.getDrawable().setColorFilter(Color.parseColor("#fbfbfb"), PorterDuff.Mode.MULTIPLY);
         }else {
            box.setBackground(boxBigOnWhite(context));
            icon.getDrawable().setColorFilter(context.getResources().getColor(R.color.red_color), PorterDuff.Mode.MULTIPLY);
         }
         return;
      }

      // Both branches do the same thing and differ only in the changeColor argument.
      // setRotationScreenFromSettings does not read that argument; it reads the setting again to
      // decide which way to switch.
      if (defaultValue==0) {
         if (!hasWriteSettingsPermission(context)) {
            changeWriteSettingsPermission(context);
            return;
         }
         setRotationScreenFromSettings(context, false, box, icon);
      }else {
         if (!hasWriteSettingsPermission(context)) {
            changeWriteSettingsPermission(context);
            return;
         }
         setRotationScreenFromSettings(context,true,box,icon);
      }
   }

   /**
    * If auto-rotate is on, this first writes the display's current rotation into USER_ROTATION and
    * then turns accelerometer rotation off. That order makes the lock keep the orientation the
    * screen is in, instead of an older stored one. Otherwise it paints the on state and sets
    * ACCELEROMETER_ROTATION to 1. A missing setting only prints a stack trace.
    */
   static public void setRotationScreenFromSettings(final Context context, boolean changeColor,
                                             RelativeLayout box, ImageView icon){

      try {
      if(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {

         WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         Display display = wm.getDefaultDisplay();
         Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, display.getRotation()) ;
         Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

         box.setBackground(boxBigOffBack(context));
         icon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
         showNotifierBox(MainActivity.notifier_box,"Screen Rotation Off");
      } else {

         box.setBackground(boxBigOnWhite(context));
         showNotifierBox(MainActivity.notifier_box,"Screen Rotation On");
         icon.getDrawable().setColorFilter(context.getResources().getColor(R.color.red_color), PorterDuff.Mode.MULTIPLY);
         Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
      }
      }catch (Settings.SettingNotFoundException e){
         e.printStackTrace();
      }

   }
   /**
    * Reads the access point state through isSharingWiFi. With changeColor true it paints a small
    * blue or a large off box and returns. Any exception in this first block ends the call. In
    * toggle mode isSharingWiFi still runs, so its failure toast can appear before a Settings
    * screen opens.
    */
   static public void hotSpotStuff(Context context, View button,boolean changeColor){

      try {
         WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         boolean isSharingWiFi = isSharingWiFi(context, wifiManager);

         if (changeColor) {
            if (isSharingWiFi)
               button.setBackground(boxSmallBlue(context));
            else
               button.setBackground(boxBigOffBack(context));
            return;
         }
      }catch (Exception e){return;}

      try {
         Intent intent = new Intent(Intent.ACTION_MAIN, null);
         intent.addCategory(Intent.CATEGORY_LAUNCHER);
         // The explicit component names the tethering activity in the system Settings app. If that
         // activity does not exist or cannot be started, startActivity throws, and the broad catch
         // moves on to the airplane and wireless fallbacks.
         ComponentName cn = new ComponentName("com.android.settings","com.android.settings.TetherSettings");
         intent.setComponent(cn);
         intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
         MainActivity.checkAirplaneSetting = true;
      } catch (Exception ex) {
         // The outer try catches anything other than ActivityNotFoundException that the fallbacks
         // throw, and then returns silently.
         try {
            try {
               Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
               intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               MainActivity.checkAirplaneSetting = true;
            } catch (android.content.ActivityNotFoundException ex1) {
               try {
                  Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                  MainActivity.checkAirplaneSetting = true;
               } catch (android.content.ActivityNotFoundException ex2) {
                  Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
               }
            }
         } catch (Exception e) {
            return;
         }
      }
   }
   /**
    * Calls the hidden isWifiApEnabled method reflectively on the WifiManager's own class. On any
    * failure it prints the stack trace, shows the exception text in a long toast through the
    * application context, and reports false. Callers therefore cannot tell "off" apart from
    * "unreadable".
    */
   static public boolean isSharingWiFi(Context context,WifiManager wifiManager) {
      try {
         final Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
         method.setAccessible(true);
         return (Boolean) method.invoke(wifiManager);
      } catch (Exception ex) {
         ex.printStackTrace();
         Toast.makeText(context.getApplicationContext(), "" + ex, Toast.LENGTH_LONG).show();
         return false;
      }
   }

   /**
    * A null context returns at once. With changeIcon true only the label and icon are refreshed,
    * and no notifier is shown. Otherwise, from API 23 without notification policy access, it opens
    * that access screen, shows the R.string.give_spund_perm toast and leaves the mode unchanged.
    * With access, or below API 23, it cycles the ringer from Normal to Vibrate to Silent and back
    * to Normal. The last two branches run the same steps.
    */
   static public void soundStuff(Context context, ImageView icon, TextView textView,boolean changeIcon) {

      if (context == null) return;

      AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      if (changeIcon && am != null) {
         getRingerModeString(context,am,textView,icon,true);
         return;
      }

      if (am != null) {
         NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         if (n != null) {
            // No FLAG_ACTIVITY_NEW_TASK is set on this intent, so context must be an Activity for
            // the launch to start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !n.isNotificationPolicyAccessGranted()) {
               try {
                  Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  context.startActivity(intent);
               } catch (android.content.ActivityNotFoundException e) {
               }
               Toast.makeText(context,context.getResources().getString(R.string.give_spund_perm),Toast.LENGTH_SHORT).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               // The three ifs test the same unchanged current_mode string, so only one fires per
               // call. For example, "Normal" becomes RINGER_MODE_VIBRATE. Both getRingerModeString
               // calls pass false, so the old mode is announced first and the new mode replaces
               // that text straight after.
               String current_mode = getRingerModeString(context, am, textView, icon, false);
               if(current_mode.equalsIgnoreCase("Silent")){
                  am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
               }
               if (current_mode.equalsIgnoreCase("Vibrate")) {
                  am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
               }
               if(current_mode.equalsIgnoreCase("Normal")){
                  am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
               }
               getRingerModeString(context, am,textView,icon,false);
            } else {
               String current_mode = getRingerModeString(context, am, textView, icon, false);
               if(current_mode.equalsIgnoreCase("Silent")){
                  am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
               }
               if (current_mode.equalsIgnoreCase("Vibrate")) {
                  am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
               }
               if(current_mode.equalsIgnoreCase("Normal")){
                  am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
               }
               getRingerModeString(context, am, textView, icon, false);
            }
         }
      }
   }
   /**
    * Maps getRingerMode to "Silent", "Vibrate" or "Normal". Any other value gives an empty string
    * and leaves the views untouched. Normal is labelled "Ring" with R.drawable.ring. The notifier
    * is posted only when changeIcon is false. soundStuff matches on the returned string, so the
    * three literals here must stay in step with it.
    */
   static protected String getRingerModeString(Context context, AudioManager am, TextView textView, ImageView icon,boolean changeIcon) {

      int ringerMode = am.getRingerMode();
      String current_mode = "";
      if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
         current_mode = "Silent";
      } else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
         current_mode = "Vibrate";
      }else if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
         current_mode = "Normal";
      }

      if(current_mode.equalsIgnoreCase("Normal")){
         textView.setText("Ring");
         icon.setImageResource(R.drawable.ring);
         if(!changeIcon) {
            showNotifierBox(MainActivity.notifier_box,"Sound Setting : Ring");
         }
      } else if(current_mode.equalsIgnoreCase("Vibrate")){
         textView.setText("Vibrate");
         icon.setImageResource(R.drawable.vibrate);
         if(!changeIcon) {
            showNotifierBox(MainActivity.notifier_box,"Sound Setting : Vibrate");
         }
      }else if(current_mode.equalsIgnoreCase("Silent")){
         textView.setText("Silent");
         icon.setImageResource(R.drawable.silent);
         if(!changeIcon) {
            showNotifierBox(MainActivity.notifier_box,"Sound Setting : Silent");
         }
      }
      return current_mode;
   }
   /**
    * If CAMERA is not granted, API 23 and later request it with REQUEST_CAMERA. The request is
    * asynchronous, so the granted check just below still fails on that tap and nothing else
    * happens; the torch switches on a later tap. Below API 23 the permission is fixed at install,
    * so only flash availability is checked. A new provider is built on each call, and the static
    * flashOn chooses on or off.
    */
   static public void turnFlashOnOff(Activity activity,View button,ImageView icon){
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
         }
      }

      boolean isFlashAvailable = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (isFlashAvailable) {
               FlashlightProvider f = new FlashlightProvider(activity);
               if (!flashOn) {
                  f.turnFlashlightOn(button,icon);
               } else {
                  f.turnFlashlightOff(button,icon);
               }
            } else {
               Toast.makeText(activity, "Flashlight Not Found", Toast.LENGTH_SHORT).show();
               return;
            }
         }
      } else {
         if (isFlashAvailable) {
            FlashlightProvider f = new FlashlightProvider(activity);
            if (!flashOn) {
               f.turnFlashlightOn(button,icon);
            } else {
               f.turnFlashlightOff(button,icon);
            }
         } else {
            Toast.makeText(activity, "Flashlight Not Found", Toast.LENGTH_SHORT).show();
            return;
         }
      }
   }
   /**
    * Paints the green pressed box, then after 200 ms restores the off box and starts the
    * still-image camera. new Handler() binds to the calling thread's Looper, so this must run on a
    * Looper thread such as the main thread. No NEW_TASK flag is set, so context must be an
    * Activity.
    */
   static public void openCamera(final Context context,final View button){

      button.setBackground(boxBigOnGreen(context));

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            button.setBackground(boxBigOffBack(context));
            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(cameraIntent);
         }
      },200);
   }
   /**
    * Uses the same 200 ms pressed-state pattern as openCamera. Here the voice command intent
    * carries FLAG_ACTIVITY_NEW_TASK, so a non-Activity context is enough for the launch.
    */
   static public void openVoiceAssistantOrGoogle(final Context context,final View button){

      button.setBackground(boxBigOnGreen(context));

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            button.setBackground(boxBigOffBack(context));
            Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
         }
      },200);

   }
   /**
    * Uses the same pressed-state pattern and opens the main Settings screen. Only NO_ANIMATION is
    * set, so context must be an Activity.
    */
   static public void openPhoneSettings(final Context context,final View button){
      button.setBackground(boxBigOnGreen(context));

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            button.setBackground(boxBigOffBack(context));
            Intent intent = new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
         }
      },200);
   }
   /**
    * An empty CLOCK_PKG means no clock app has been chosen yet. In that case AllAppsActivity opens
    * with KEY "CLOCK" so one can be picked. Otherwise the stored package's launch intent is used.
    * A package that is no longer installed yields null, and nothing opens. setFlags replaces the
    * launch intent's own flags with NO_ANIMATION alone.
    */
   static public void openClock(final Context context,final View button){
      button.setBackground(boxBigOnGreen(context));

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            button.setBackground(boxBigOffBack(context));
            SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
            String clockPkg = sharedPreferences.getString("CLOCK_PKG", "");
            if(clockPkg.equalsIgnoreCase("")){
               Intent intent = new Intent(context, AllAppsActivity.class);
               intent.putExtra("KEY", "CLOCK");
               intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
               context.startActivity(intent);
            }else{
               Intent intent = context.getPackageManager().getLaunchIntentForPackage(clockPkg);
               if(intent!=null) {
                  intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  context.startActivity(intent);
               }
            }
         }
      },200);
   }
   /**
    * Mirrors openClock, but uses the CAL_PKG key and KEY "CAL" for choosing a calculator.
    */
   static public void openCalculator(final Context context,final View button) {
      button.setBackground(boxBigOnGreen(context));

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            button.setBackground(boxBigOffBack(context));
            SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
            String calPackage = sharedPreferences.getString("CAL_PKG", "");
            if (calPackage.equalsIgnoreCase("")) {
               Intent intent = new Intent(context, AllAppsActivity.class);
               intent.putExtra("KEY", "CAL");
               intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
               context.startActivity(intent);
            } else {
               Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(calPackage);
               if (intent1 != null) {
                  intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  context.startActivity(intent1);
               }
            }
         }
      },200);
   }
   /**
    * screenRotationStuff calls this before any Settings.System write. changeScreenBrightness and
    * changeToAutoBrightness do not check it, so their callers must hold the permission.
    */
   static public boolean hasWriteSettingsPermission(Context context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         // Check System Settings permission
         if (Settings.System.canWrite(context)) {
            return true;
         } else {
            return false;
         }
      } else {
         // Manifest.permission.WRITE_SETTINGS will always true for API Level below 23.
         return true;
      }
   }
   /**
    * Opens the screen where the user grants WRITE_SETTINGS. The result is not awaited, so the
    * calling toggle has already returned and has to be tapped again.
    */
   static public void changeWriteSettingsPermission(Context context) {
      Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
      i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      context.startActivity(i);
   }
   /**
    * Switches the brightness mode to manual before writing the level, so setting a level also
    * leaves automatic mode. BRIGHTNESS_AUTO is not updated here. The value is written unchanged;
    * Settings.System.SCREEN_BRIGHTNESS conventionally ranges from 0 to 255.
    */
   static public void changeScreenBrightness(Context context,int brightness){
      android.provider.Settings.System.putInt(context.getContentResolver(),
              android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
              android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
      Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
              brightness);
   }
    /**
     * Flips between automatic and manual brightness. The button is dimmed to alpha 0.5 when
     * automatic is off and restored to 1.0 when it is on, and BRIGHTNESS_AUTO follows. The
     * notifier is posted before the write. A missing mode setting only prints a stack trace and
     * changes nothing.
     */
    static public void changeToAutoBrightness(Context context,View autoButton){

       try {
       if (Settings.System.getInt(context.getContentResolver(),
               android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) ==
               android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
          showNotifierBox(MainActivity.notifier_box,"Automatic Brightness Off");
          Settings.System.putInt(context.getContentResolver(),
                  Settings.System.SCREEN_BRIGHTNESS_MODE,
                  Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
          BRIGHTNESS_AUTO = false;
          autoButton.setAlpha(0.5f);
       } else {
          showNotifierBox(MainActivity.notifier_box,"Automatic Brightness On");
          Settings.System.putInt(context.getContentResolver(),
                  Settings.System.SCREEN_BRIGHTNESS_MODE,
                  Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
          autoButton.setAlpha(1.0f);
          BRIGHTNESS_AUTO = true;
       }
    }catch (Settings.SettingNotFoundException e) {
          e.printStackTrace();
       }
    }
   /**
    * Switches the torch using the context given at construction for the camera service and
    * resources. The on and off methods keep the same structure: CameraManager from API 23, and the
    * legacy Camera held in a static field below that.
    */
   static public class FlashlightProvider {
      public Context context;

      public FlashlightProvider(Context context) {
         this.context = context;
      }

      @TargetApi(Build.VERSION_CODES.M)
      public void turnFlashlightOn(View button,ImageView icon) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
               this.camManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
               if (camManager != null) {
                  String cameraId = this.camManager.getCameraIdList()[0];
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                     camManager.setTorchMode(cameraId, true);   //Turn ON
                     flashOn = true;
                     showNotifierBox(MainActivity.notifier_box, "Flashlight On");
                     button.setBackground(boxBigOnWhite(context));
                     icon.getDrawable().setColorFilter(context.getResources().getColor(R.color.red_color), PorterDuff.Mode.MULTIPLY);

                  }
               }

            } catch (CameraAccessException e) {
               Log.e("baba", e.toString());
            }

         }else {

            this.camera = android.hardware.Camera.open();
            android.hardware.Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
            this.camera.setParameters(p);
            this.camera.startPreview();
            flashOn = true;

            button.setBackground(boxBigOnWhite(context));
            icon.getDrawable().setColorFilter(context.getResources().getColor(R.color.red_color), PorterDuff.Mode.MULTIPLY);

            showNotifierBox(MainActivity.notifier_box,"Flashlight On");
         }
      }

      /**
       * Mirrors turnFlashlightOn. From API 23 it disables torch mode on the same first camera id.
       * Below API 23 it turns the flash mode off, stops the preview and releases the camera held
       * in the static field.
       */
      @TargetApi(Build.VERSION_CODES.M)
      public void turnFlashlightOff(View button,ImageView icon) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
               this.camManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
               if (camManager != null) {
                  String cameraId = this.camManager.getCameraIdList()[0];

                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                     camManager.setTorchMode(cameraId, false);   //Turn OFF
                     flashOn = false;
                     button.setBackground(boxBigOffBack(context));
                     icon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                     showNotifierBox(MainActivity.notifier_box,"Flashlight Off");
                  }
               }
            } catch (CameraAccessException e) {
               e.printStackTrace();
            }

         }else {

            // The camera that turned the torch on is still held; opening it again would fail.
            if (this.camera == null) this.camera = android.hardware.Camera.open();
            Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            this.camera.setParameters(p);
            this.camera.stopPreview();
            this.camera.release();
            // Clearing the reference after release lets the next turnFlashlightOn open a fresh
            // camera, and lets the null check above tell when no camera is held.
            this.camera = null;
            flashOn = false;

            button.setBackground(boxBigOffBack(context));
            icon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            showNotifierBox(MainActivity.notifier_box,"Flashlight Off");
         }
      }

      /**
       * Holds the legacy camera opened while the torch is on. It is shared by every provider, so
       * the one that turns the torch off releases the camera that another one opened.
       */
      static android.hardware.Camera camera;
      /**
       * Reassigned from the context on every torch call, so it carries nothing between calls.
       */
      public CameraManager camManager;
   }
   /**
    * Compares the fully qualified class name with each running service. Integer.MAX_VALUE asks for
    * no limit on the list. From API 26 getRunningServices returns only the caller's own services,
    * which is enough for checking this app's services.
    */
   static public boolean isMyServiceRunning(Context context,Class<?> serviceClass) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
         if (serviceClass.getName().equals(service.service.getClassName())) {
            return true;
         }
      }
      return false;
   }
   /**
    * Returns the installed package's icon, or null when PackageManager does not know the package,
    * so callers must handle null.
    */
   static public Drawable getAppIcon(Context context ,String packageName,String appName,String valName){
      try {
         ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
         return context.getPackageManager().getApplicationIcon(ai);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return null;
      }
   }
   /**
    * Request code passed to requestPermissions in turnFlashOnOff. The activity's permission result
    * callback can match on it.
    */
   static public final int REQUEST_CAMERA = 101;

   /**
    * Name of the single private preferences file used by every getter and setter here. Some keys
    * are constants below, while others are string literals repeated in a getter and its setter, so
    * renaming a key means changing both places.
    */
   static public final String MyPrefrences = "MyPrefrences";
   static public final String TIME_PREF = "TIME_PREF";
   static public final String WEATHER_PREF = "WEATHER_PREF";
   static public final String LAT_STR = "LAT_STR";
   static public final String LON_STR = "LON_STR";
   static public final String SELECT_MUSIC_PLAYER = "SELECT_MUSIC_PLAYER";

   /**
    * SELECT_MUSIC_PLAYER holds the same text as the literal key used here and in
    * getSelectedMusicPlayer. apply updates the in-memory map at once and writes to disk later, so
    * an immediate read sees the new package.
    */
   static  public void setSelectMusicPlayer(Context context,String pkg){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString("SELECT_MUSIC_PLAYER",pkg);
      editor.apply();
   }
   /**
    * Returns an empty string when no music player has been chosen.
    */
   static public String getSelectedMusicPlayer(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String pkg = sharedPreferences.getString("SELECT_MUSIC_PLAYER", "");
      return pkg;
   }
   /**
    * Compares case-insensitively. Unset (empty) and "twelve" give true, "twenty" gives false, and
    * any other stored text also gives false.
    */
   static public boolean isTime12(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String timePref = sharedPreferences.getString(TIME_PREF, "");
      if(timePref.equalsIgnoreCase("")){
         return true;
      }
      if(timePref.equalsIgnoreCase("twelve")){
         return true;
      }
      if(timePref.equalsIgnoreCase("twenty")){
         return false;
      }
      return false;
   }
   /**
    * Creates a new Typeface from assets/font1.ttf on every call. createFromAsset throws if that
    * asset is missing.
    */
   static public Typeface getTypeface(Context context){
      return Typeface.createFromAsset(context.getAssets(),  "font1.ttf");
   }
   /**
    * saveLatLon stores the value as text. Unset returns 0.0, which looks the same as a real
    * latitude of 0. Text that is not a number makes parseDouble throw NumberFormatException. For
    * example, a stored "12.5" returns 12.5.
    */
   static public double getLat(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String lat = sharedPreferences.getString(LAT_STR, "");
      if(lat.equalsIgnoreCase("")){
         return 0.0;
      }
      return Double.parseDouble(lat);
   }
   /**
    * Works like getLat but for the LON_STR key, with the same 0.0 default and the same parse
    * rules.
    */
   static public double getLon(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String lon = sharedPreferences.getString(LON_STR, "");
      if(lon.equalsIgnoreCase("")){
         return 0.0;
      }
      return Double.parseDouble(lon);
   }
   static public void setTimePref(Context context,String time){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(TIME_PREF,time);
      editor.apply();
   }
   static public void setWeatherpref(Context context,String weather){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(WEATHER_PREF,weather);
      editor.apply();
   }
   /**
    * Compares case-insensitively. Unset and "metric" give true, "imperial" gives false, and any
    * other value gives false.
    */
   static public boolean isWeatherMetric(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String weatherPref = sharedPreferences.getString(WEATHER_PREF, "");
      if(weatherPref.equalsIgnoreCase("")){
         return true;
      }
      if(weatherPref.equalsIgnoreCase("metric")){
         return true;
      }
      if(weatherPref.equalsIgnoreCase("imperial")){
         return false;
      }
      return false;
   }
   /**
    * ""+lat uses Double.toString, which parseDouble reads back to the same double, so getLat and
    * getLon return exactly what was saved. Both keys go into one editor and one apply.
    */
   static public void saveLatLon(Context context,double lat,double lon){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(LAT_STR,""+lat);
      editor.putString(LON_STR,""+lon);
      editor.apply();
   }

   /**
    * A null box returns quietly. bringToFront draws the box above its siblings. It slides in over
    * 300 ms, and 750 ms after the call it slides out over 200 ms, then clears the text and sets
    * GONE. Each call schedules its own hide. So with calls at 0 ms and 500 ms, the first hide at
    * 750 ms also removes the second message about 250 ms after it appeared.
    */
   static public void showNotifierBox(final TextView notifier_box,String text){
      if(notifier_box ==null) return;
      notifier_box.bringToFront();
      notifier_box.setText(text);
      notifier_box.setVisibility(View.VISIBLE);
      YoYo.with(Techniques.SlideInRight)
              .duration(300)
              .playOn(notifier_box);

      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            YoYo.with(Techniques.SlideOutRight)
                    .onEnd(new YoYo.AnimatorCallback() {
                       @Override
                       public void call(Animator animator) {
                          notifier_box.setText("");
                          notifier_box.setVisibility(View.GONE);
                       }
                    })
                    .duration(200)
                    .playOn(notifier_box);
         }
      },750);
   }
   /**
    * Stores the current wall-clock time in milliseconds under LAST_UPDATE. getLastUpdate returns 0
    * when nothing was ever saved, so the time elapsed since then looks very large.
    */
   static public void setLastUpdate(Context context){
      long millis = System.currentTimeMillis();
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putLong("LAST_UPDATE",millis).apply();
   }
   static public long getLastUpdate(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      long oldMillis = sharedPreferences.getLong("LAST_UPDATE", 0);
      return oldMillis;
   }
   /**
    * The default "on" makes a missing key count as on. Any stored value other than "on", ignoring
    * case, counts as off.
    */
   static public boolean isBlurOn(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String blur = sharedPreferences.getString("BLUR_BACK", "on");
      if(blur.equalsIgnoreCase("on")) return true;
      return false;
   }
   static public void setBlurOnOff(Context context,String blur){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putString("BLUR_BACK",blur).apply();
   }
   /**
    * Returns WHAT_PHONE_WALL when no background has been chosen. Otherwise it returns whatever
    * string setWhatBack last stored.
    */
   static public String whatBackground(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String background = sharedPreferences.getString("WHAT_BACK", WHAT_PHONE_WALL);
      return background;
   }
   static public void setWhatBack(Context context,String back){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putString("WHAT_BACK",back).apply();
   }
   /**
    * The stored string must be accepted by Color.parseColor, which throws IllegalArgumentException
    * otherwise. The default is "#00287d".
    */
   static public int getBoldColor(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String color = sharedPreferences.getString("BOLD_COLOR", "#00287d");
      return Color.parseColor(color);
   }
   static public void setBoldColor(Context context,String color){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putString("BOLD_COLOR",color).apply();
   }
   /**
    * Returns an empty string when no gallery image path has been saved.
    */
   static public void saveGalleryImagePath(Context context,String file){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putString("GALLERY_PATH",file).apply();
   }
   static public String getGalleryPath(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String path = sharedPreferences.getString("GALLERY_PATH", "");
      return path;
   }
   /**
    * Reports whether PackageManager returns info for the package. On API 30 and later, package
    * visibility rules can hide installed apps that the manifest does not declare.
    */
   static public boolean isPackageExisted(Context c, String targetPackage){
      PackageManager pm=c.getPackageManager();
      try {
         pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
      return true;
   }

   /**
    * The key literal "OVERLAY_POSTION" must stay identical in the setter and getter, because saved
    * values are found only by that exact text. When unset the position defaults to 5.
    */
   static public void setOverlayPosition(Context context,int pos){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putInt("OVERLAY_POSTION",pos).apply();
   }
   static public int getOverlayPosition(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      int pos = sharedPreferences.getInt("OVERLAY_POSTION", 5);
      return pos;
   }
   static public void setOverlaySize(Context context,int size){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putInt("OVERLAY_SIZE",size).apply();
   }
   /**
    * Returns 20 when no overlay size has been saved.
    */
   static public int getOverlaySize(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      int size = sharedPreferences.getInt("OVERLAY_SIZE", 20);
      return size;
   }

   static  public  void setOverLayColor(Context context,String color){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      sharedPreferences.edit().putString("OVERLAY_COLOR",color).apply();
   }
   /**
    * Returns the stored colour string unparsed. The default "#90fbfbfb" is an eight-digit ARGB
    * string with an alpha prefix.
    */
   static  public String getOverlayColor(Context context){
      SharedPreferences sharedPreferences = context.getSharedPreferences(MyPrefrences, context.MODE_PRIVATE);
      String color = sharedPreferences.getString("OVERLAY_COLOR", "#90fbfbfb");
      return color;
   }

   /**
    * Looks up the framework dimension navigation_bar_height by name. An id of 0 means no such
    * resource, and then it returns 0. The value is the resource height whether or not a bar is
    * actually shown.
    */
   static public int getNavBarSize(Context context){
      Resources resources = context.getResources();
      int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      if (resourceId > 0) {
         return resources.getDimensionPixelSize(resourceId);
      }
      return 0;
   }

}

/*
 * Captures one still image of the screen once the user grants screen capture, saves it as a JPEG
 * and shows it in a small card with share and delete buttons. onCreate sizes the card from the
 * screen width and asks for consent, and onActivityResult passes the grant to takeShot. takeShot's
 * image listener turns the first frame into a bitmap, plays a shutter sound and calls saveImage,
 * which writes the file and calls showScreenShot. The card fades out and the activity finishes
 * after two seconds unless the image or a button was tapped first, which the shared interacted
 * flag records.
 */
package valrodex.futuristic.prime.prime;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import valrodex.futuristic.prime.R;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public class ScreenShotActivity extends AppCompatActivity{

    /**
     * Screen size in pixels from the display metrics, read once in onCreate; the view sizes below
     * are percentages of these.
     */
    int screenWidth;
    int screenHeight;

    CardView cardView;
    RelativeLayout screenShotLay;
    ImageView screenShotView;
    ImageView share_image;
    ImageView delete_image;
    LinearLayout bottomLay;


    MediaProjectionManager projectionManager;
    private static final int request_code = 1;

    /**
     * Set by any tap on the preview, share or delete; once it is true the two-second auto-dismiss
     * does nothing.
     */
    boolean interacted = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // requestWindowFeature has to run before setContentView, or the framework throws.
        // Transparent status and navigation bars together with FLAG_LAYOUT_NO_LIMITS let the
        // layout extend under the system bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#00000000"));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.screen_shot_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }



        // Getting Views

        screenShotLay = findViewById(R.id.screen_shot_lay);
        screenShotView = findViewById(R.id.screen_shot_view);

        // The preview is half the screen in each direction, e.g. 540 x 1170 px on a 1080 x 2340
        // screen, centered horizontally.
        RelativeLayout.LayoutParams screenShotViewParams = new RelativeLayout.LayoutParams(

                (screenWidth * 50/100),
                (screenHeight * 50/100));
        screenShotViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        screenShotView.setLayoutParams(screenShotViewParams);


        cardView = findViewById(R.id.card_v);

        RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(

                (screenWidth * 50/100),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        cardView.setLayoutParams(cardViewParams);

        // Corner radius and padding are percentages of the width: on a 1080 px screen, 3% gives 32
        // px corners and 2% gives 21 px padding, and the bottom bar is 13%, or 140 px, tall.
        int radius = 3;
        cardView.setRadius(screenWidth * radius / 100);
        CardView cardView1 = findViewById(R.id.card_inside);
        cardView1.setRadius(screenWidth * radius / 100);

        cardView.setCardBackgroundColor(Color.parseColor("#fbfbfb"));
        cardView.setPadding(screenWidth * 2/100,
                screenWidth * 2/100,
                screenWidth * 2/100,
                screenWidth * 2/100);


        bottomLay = findViewById(R.id.bottom_lay);

        delete_image = findViewById(R.id.delete_image);
        share_image = findViewById(R.id.share_image);

        bottomLay.setBackgroundColor(Color.parseColor("#fbfbfb"));
        bottomLay.setPadding(0,
                screenWidth * 2/100,
                0,
                screenWidth * 2/100);

        LinearLayout.LayoutParams bottomLayParams = new LinearLayout.LayoutParams(

                ViewGroup.LayoutParams.MATCH_PARENT,
                (screenWidth * 13/100));
        bottomLay.setLayoutParams(bottomLayParams);

        // MULTIPLY with a dark gray darkens both icon drawables while keeping their transparency.
        delete_image.getDrawable().setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.MULTIPLY);
        share_image.getDrawable().setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.MULTIPLY);

        // The capture intent asks the user for consent; nothing is recorded until onActivityResult
        // receives the grant.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent in = projectionManager.createScreenCaptureIntent();
        startActivityForResult(in, request_code);
    }


    /**
     * Only request_code is handled; a refusal shows a toast and finishes the activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == request_code) {
            // Any result other than RESULT_OK means the user refused capture.
            if(resultCode == RESULT_OK) {

                takeShot(resultCode, data);

            } else {
                Toast.makeText(this, "not Given", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Uses the real screen size, which includes the system bars, so the virtual display and the
     * ImageReader match the full physical screen; the reader holds at most two RGBA_8888 images.
     */
    void takeShot(int code, Intent intent) {

        // Creating media projection
        MediaProjectionManager mediaProjectionManager
                = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        final MediaProjection mediaProjection
                = mediaProjectionManager.getMediaProjection(code, intent);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Point screenSize = new Point();
        display.getRealSize(screenSize);

        int width = screenSize.x;
        int height = screenSize.y;
        int density = metrics.densityDpi;

        final ImageReader imageReader
                = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The Handler belongs to the calling thread, the main thread when called from
        // onActivityResult, so the image callback runs there too.
        final Handler handler = new Handler();
        final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                imageReader.getSurface(), null, handler);

        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {

                // Removing the listener before anything else means only the first delivered frame
                // is processed.
                reader.setOnImageAvailableListener(null, handler);
                Image image = reader.acquireLatestImage();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();

                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows in the buffer can be wider than the image. With width 1080, pixelStride 4
                // and rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes. The bitmap is then
                // 1080 + 8 = 1088 pixels wide, which matches the buffer layout for
                // copyPixelsFromBuffer.
                int rowPadding = rowStride - pixelStride * width;

                // create bitmap
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                image.close();
                // Closing the reader releases its buffers, and releasing the display and stopping the
                // projection ends the capture; no further frames are taken.
                reader.close();
                virtualDisplay.release();
                mediaProjection.stop();
                // Crops the bitmap back to the real width, dropping the padding columns, before
                // the wider bitmap is recycled.
                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, bmp.getHeight());

                bmp.recycle();



                shootSound();
                // A random UUID gives each capture its own file name.
                saveImage(bitmap, "screenshot_"+ UUID.randomUUID().toString());

            }
        }, handler);
    }

    private void saveImage(Bitmap finalBitmap, String image_name) {

        // Files go into a folder on shared external storage; mkdirs creates it if it is missing.
        String root = Environment.getExternalStorageDirectory().toString() + "/Control Centre Media";
        File myDir = new File(root);
        myDir.mkdirs();

        String fname = image_name +".jpg";
        File file = new File (myDir, fname);
        // Any existing file with the same name is replaced.
        if (file.exists ()) file.delete ();
        Log.i("LOAD", root + fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90, and the preview is shown only after the stream is
            // flushed and closed. On any exception the preview and the media scan are skipped and
            // only the stack trace is printed.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            showScreenShot(file.getPath(), file);

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every finish call goes through here, so the activity always closes with no exit animation.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    void showScreenShot(String path, File file) {

        screenShotLay.setVisibility(View.VISIBLE);
        // Glide loads the saved file from its path into the preview.
        Glide.with(ScreenShotActivity.this)
                .load(path)
                .into(screenShotView);

        // Fades the card in over 200 ms and only then dims the backdrop with translucent black.
        YoYo.with(Techniques.FadeIn).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {

                screenShotLay.setBackgroundColor(Color.parseColor("#95000000"));

            }
        }).duration(200).playOn(screenShotLay);


        // Each tap shrinks the tapped view slightly as press feedback. After 150 ms here, or 100
        // ms for share and delete, it restores the scale and then acts.
        screenShotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                interacted = true;

                view.setScaleX(0.98f);
                view.setScaleY(0.98f);


                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.setScaleX(1f);
                        view.setScaleY(1f);


                        // The second setDataAndType replaces the first, so the viewer receives the
                        // FileProvider content URI, readable through
                        // FLAG_GRANT_READ_URI_PERMISSION. getUriForFile throws
                        // IllegalArgumentException if no provider with the package name plus
                        // ".provider" as authority covers the file.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        intent.setDataAndType(FileProvider.getUriForFile(ScreenShotActivity.this,
                                getApplicationContext().getPackageName() + ".provider",
                                file), "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        finish();
                    }
                }, 150);
            }
        });

        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                interacted = true;

                view.setScaleX(0.95f);
                view.setScaleY(0.95f);

                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.setScaleX(1f);
                        view.setScaleY(1f);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String type = "image/*";
                        shareIntent.setType(type);

                        // Shares the same FileProvider URI as the viewer, passed as EXTRA_STREAM
                        // through a chooser.
                        final Uri photoURI = FileProvider.getUriForFile(ScreenShotActivity.this,
                                getApplicationContext().getPackageName() + ".provider",
                                file);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        finish();
                    }
                }, 100);
            }
        });

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                interacted = true;

                view.setScaleX(0.95f);
                view.setScaleY(0.95f);


                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.setScaleX(1f);
                        view.setScaleY(1f);

                        // Deletes, shows a toast and finishes only when the file still exists;
                        // otherwise the tap changes nothing but the interacted flag.
                        if(file.exists()){
                            file.delete();
                            Toast.makeText(ScreenShotActivity.this, "Image Deleted", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }, 100);
            }
        });


        // Two seconds after the preview is shown, if nothing was tapped, fades the card out over
        // 150 ms and finishes when the fade ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!interacted){
                    YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).duration(150).playOn(screenShotLay);
                }


            }
        }, 2000);





    }


    /**
     * Plays the shutter sound once; the player releases itself on completion, so each capture
     * creates and frees its own MediaPlayer.
     */
    public void shootSound()
    {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.click_cam);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
    }

}

/*
 * Runs as a foreground service that, when started with the start action, posts an ongoing
 * notification and adds a thin handle at a screen edge through the window manager. The handle's
 * size, position and color come from Constants. The handle sits over an invisible layer of the
 * same area, and touching it starts a system drag that onDrag follows: leaving that layer opens
 * MainActivity, while ending the drag without leaving it shows a hint toast. The stop action and
 * onDestroy remove the notification and the overlay. mainLay and dragEntred are the state shared
 * between addView, onDrag and removeView.
 */
package valrodex.futuristic.prime.prime;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import valrodex.futuristic.prime.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Objects;

/**
 * Acts as its own drag listener, so the handle and the layer beneath it both report to the same
 * onDrag and share dragEntred.
 */
public class MyService extends Service implements View.OnDragListener {
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    /**
     * Root of the overlay window while it is attached; removeView sets it back to null, which is
     * how later calls know nothing is on screen.
     */
    public RelativeLayout mainLay;
    NotificationManager notificationManager;
    /**
     * Set when the dragged handle enters the still layer and cleared when it leaves it; read after
     * the drag ends to decide whether the hint toast is shown.
     */
    boolean dragEntred = false;


    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Each call attaches a new root to the window manager and replaces mainLay, so only the latest
     * root can be removed by removeView.
     */
    @SuppressLint("ClickableViewAccessibility")
    void addView() {


        final LayoutParams params;

        // The window is 3% of the screen width and getOverlaySize percent of its height;
        // multiplying before dividing keeps integer precision, e.g. 1080 * 3 / 100 = 32 px and
        // 2340 * 20 / 100 = 468 px. TYPE_APPLICATION_OVERLAY is the overlay window type from
        // Android O on, TYPE_PHONE before it, and FLAG_NOT_FOCUSABLE leaves key input with the app
        // underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new LayoutParams(

                    (getResources().getDisplayMetrics().widthPixels * 3/100),

                    getResources().getDisplayMetrics().heightPixels * Constants.getOverlaySize(MyService.this)/ 100,

                    LayoutParams.TYPE_APPLICATION_OVERLAY,

                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSPARENT);
        } else {
            params = new LayoutParams(

                    (getResources().getDisplayMetrics().widthPixels * 3/100),

                    getResources().getDisplayMetrics().heightPixels * Constants.getOverlaySize(MyService.this)/ 100,

                    LayoutParams.TYPE_PHONE,

                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSPARENT);
        }

        // Values 1 to 3 place the window on the start edge at top, center and bottom, 4 to 6 on
        // the end edge in the same order; any other value leaves default gravity, no alignment
        // rules and square corners.
        final int overlaypos = Constants.getOverlayPosition(MyService.this);
        Log.e("overlaypos", overlaypos + "");

        params.setTitle("Load Average");

        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        mainLay = new RelativeLayout(MyService.this);
        mainLay.setClickable(false);


        // Intercepting every touch keeps the gesture at this layout instead of passing it to a
        // child, so the touch listener set below sees each event.
        RelativeLayout hudLay = new RelativeLayout(MyService.this){
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };


        // The handle is one percent of the screen height shorter than the window, e.g. 19% of 2340
        // = 444 px inside a 468 px window, and is centered vertically within it.
        RelativeLayout.LayoutParams hudLayParams = new RelativeLayout.LayoutParams(

                getResources().getDisplayMetrics().widthPixels * 3 / 100,

                getResources().getDisplayMetrics().heightPixels * (Constants.getOverlaySize(MyService.this)-1) / 100);

        hudLay.setLayoutParams(hudLayParams);
        hudLay.setEnabled(true);
        hudLay.setClickable(true);

        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners; on the start edge only the two inner, right-hand corners are rounded, and the
        // end-edge cases below mirror this.
        if(overlaypos == 1){
            params.gravity = Gravity.START | Gravity.TOP;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {0, 0 , 30 , 30 , 30 , 30 , 0 , 0});
        }

        if(overlaypos == 2){
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {0, 0 , 30 , 30 , 30 , 30 , 0 , 0});
        }

        if(overlaypos == 3){
            params.gravity = Gravity.START | Gravity.BOTTOM;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {0, 0 , 30 , 30 , 30 , 30 , 0 , 0});
        }

        if(overlaypos == 4){
            params.gravity = Gravity.END | Gravity.TOP;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {30 , 30 , 0 , 0 , 0 , 0 , 30 , 30});
        }

        if(overlaypos == 5){
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {30 , 30 , 0 , 0 , 0 , 0 , 30 , 30});
        }

        if(overlaypos == 6){
            params.gravity = Gravity.END | Gravity.BOTTOM;
            hudLayParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            hudLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
            gradientDrawable.setCornerRadii(new float[] {30 , 30 , 0 , 0 , 0 , 0 , 30 , 30});
        }

        // Color.parseColor throws IllegalArgumentException if getOverlayColor returns a string it
        // cannot parse.
        gradientDrawable.setColor(Color.parseColor(Constants.getOverlayColor(MyService.this)));
        hudLay.setBackground(gradientDrawable);


        // The window is attached before its children are added; children added to mainLay
        // afterwards still appear because it is already the window's root.
        if (wm != null) {
            wm.addView(mainLay, params);
        }

        // Bounces the whole overlay once, over one second, as it appears.
        YoYo.with(Techniques.Bounce)
                .duration(1000)
                .playOn(mainLay);




        //------------------------------------------


        final RelativeLayout stillLay = new RelativeLayout(MyService.this);
        final RelativeLayout.LayoutParams stillLayParams = new RelativeLayout.LayoutParams(

                getResources().getDisplayMetrics().widthPixels * 3/100,
                getResources().getDisplayMetrics().heightPixels * (Constants.getOverlaySize(MyService.this)-1) / 100);
        stillLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        stillLay.setLayoutParams(stillLayParams);
        // The tags "STILL" and "DRAG" are what onDrag checks to tell the resting layer from the
        // dragged handle.
        stillLay.setTag("STILL");
        stillLay.setOnDragListener(this);



        //------------------------------------------


        mainLay.addView(stillLay);
        // Added after stillLay, so the handle is drawn on top and receives the touch; both cover
        // the same area of the window.
        mainLay.addView(hudLay);
        hudLay.setOnDragListener(MyService.this);
        hudLay.setTag("DRAG");



        //------------------------------------------




        hudLay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // DOWN starts the drag at once, so no long press is needed, and hides the handle
                // so only the drag shadow is visible; UP shows it again, and onDrag also restores
                // it when the drag ends.
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The view passed as local state is what onDrag reads back through
                        // getLocalState to check its tag.
                        MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(hudLay);
                        // Starts the drag
                        hudLay.startDrag(null,  // no data to be dragged
                                shadowBuilder,  // the drag shadow builder
                                hudLay,      // the dragged view as local state
                                0          // flags (not currently used, set to 0)
                        );

                        hudLay.setVisibility(View.INVISIBLE);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        return true;

                    case MotionEvent.ACTION_UP:

                        hudLay.setVisibility(View.VISIBLE);

                        return true;


                    default:
                        return false;
                }

            }
        });

    }

    /**
     * Builds a drag shadow a third of the view's width larger in both directions, with the touch
     * point at its center; a 32 x 444 px view gives 32 + 10 = 42 by 444 + 10 = 454.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder
    {

        private Point mShadowSize;

        // Defines the constructor for myDragShadowBuilder
        public MyDragShadowBuilder(View v)
        {

            // Stores the View parameter passed to myDragShadowBuilder.
            super(v);
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the system.
        @Override
        public void onProvideShadowMetrics (Point size, Point touch){
            // Defines local variables
            int width, height;

            // Sets the width of the shadow to the view's width plus a third of it
            width = getView().getWidth() + getView().getWidth()/3;

            // Sets the height of the shadow to the view's height plus a third of its width
            height = getView().getHeight() + getView().getWidth()/3;

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // onDrawShadow reads this size, so it relies on the system calling
            // onProvideShadowMetrics first.
            mShadowSize = size;

            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }


        // Defines a callback that draws the drag shadow in a Canvas that the system constructs
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Scales the canvas so the view's normal drawing fills the enlarged shadow, e.g. 42 /
            // 32 ≈ 1.31 across and 454 / 444 ≈ 1.02 down.
            canvas.scale((float)mShadowSize.x / getView().getWidth(),
                    (float)mShadowSize.y / getView().getHeight());

            getView().draw(canvas);

        }
}


    /**
     * Returns true for every event, including DRAG_STARTED, which is what keeps both registered
     * views receiving the rest of the drag's events.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        final View v = (View) dragEvent.getLocalState();

        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:

                break;


            case DragEvent.ACTION_DRAG_ENTERED:

                // Only the handle passing over the still layer counts; events reported to the
                // handle itself are ignored here. Because both views cover the same area, entering
                // happens as soon as the drag begins.
                if (view.getTag() == "STILL" && v.getTag() == "DRAG") {
                    dragEntred = true;

                }


                break;

            case DragEvent.ACTION_DRAG_EXITED:

                // Leaving the still layer is the gesture that opens MainActivity;
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task of its
                // own to start the activity in.
                if (view.getTag() == "STILL" && v.getTag() == "DRAG") {

                    dragEntred = false;

                    Log.e("drag_exit", "--");

                    Intent intent = new Intent(MyService.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                }

                break;

            case DragEvent.ACTION_DROP:

                break;


            // DRAG_ENDED reaches each view that accepted the drag. The handle is made visible
            // again through a Runnable posted to its queue. If dragEntred is still true, the drag
            // ended without the handle leaving the still layer, so the hint toast is shown.
            case DragEvent.ACTION_DRAG_ENDED:

                final View draggedView = (View) dragEvent.getLocalState();

                if (draggedView != null) {
                    draggedView.post(new Runnable() {
                        public void run() {

                            if(dragEntred){
                                Toast.makeText(MyService.this, "Drag the overlay to open Control Center", Toast.LENGTH_LONG).show();
                            }

                            draggedView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                break;

            default:
                break;
        }


        return true;
    }


    /**
     * A second call is a no-op because of the null check and reset. This matters because the stop
     * action removes the view and then stopSelf leads to onDestroy, which calls this again.
     */
    void removeView() {
        if (mainLay != null) {
            ((WindowManager) Objects.requireNonNull(getSystemService(WINDOW_SERVICE))).removeView(mainLay);
            mainLay = null;
        }
    }

    /**
     * Runs the same teardown as the stop action, so ending the service by either path removes both
     * the notification and the overlay.
     */
    @Override
    public void onDestroy() {
        stopForegroundService();
        removeView();
    }

    /**
     * A view group that shows a toast when created and on every touch, draws fixed text with a
     * white, anti-aliased, 100 px paint, and positions no children in onLayout.
     */
    class HUDView extends ViewGroup {
        private Paint mLoadPaint;

        public HUDView(Context context) {
            super(context);
            Toast.makeText(getContext(), "HUDView", Toast.LENGTH_LONG).show();
            mLoadPaint = new Paint();
            mLoadPaint.setAntiAlias(true);
            mLoadPaint.setTextSize(100);
            mLoadPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            String load = "Hello World";
            canvas.drawText(load, 5, 15, mLoadPaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }




        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Toast.makeText(getContext(), "onTouchEvent", Toast.LENGTH_LONG).show();

            return true;
        }
    }

    /**
     * A null intent is skipped. The start action posts the foreground notification before adding
     * the overlay, and any other action, including ACTION_PLAY and ACTION_PAUSE, has no effect
     * here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            assert action != null;
            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    sendNotification("Service started");
                    addView();
                    Toast.makeText(getApplicationContext(), "Foreground service is started.", Toast.LENGTH_LONG).show();
                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                    stopForegroundService();
                    removeView();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * stopForeground(true) drops foreground state and removes the notification; stopSelf then ends
     * the service, which leads to onDestroy.
     */
    private void stopForegroundService() {
        // Stop foreground service and remove the notification.
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");

        stopForeground(true);

        // Stop the foreground service.
        stopSelf();
    }

    private void sendNotification(String Msg) {


        //Creates an intent for the notification

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent rather
        // than creating another; tapping the notification opens MainActivity with CLEAR_TOP.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Builds data for the notification
        NotificationCompat.Builder notiBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_icon_dull)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(Msg)
                        .setAutoCancel(false)
                        .setSound(sound)
                        .setOngoing(true)
                        .setContentIntent(contentIntent);


        // From Android O on, a notification is shown only if its channel exists, so the channel
        // for CHANNEL_ID is created here; creating it again on later calls leaves the existing
        // channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String name = "alphalauncher";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The notification id is fixed at 1, so each start replaces the same ongoing notification
        // while putting the service in the foreground.
        startForeground(1, notiBuilder.build());

    }
}

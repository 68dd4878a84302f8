package valrodex.futuristic.prime.prime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/** The phone's side: installed apps, and what Robolectric does not supply: a wallpaper, screen-capture consent and frames. */
public class Phone {

    /** The phone's wallpaper. Robolectric's own wallpaper shadow does not load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        static Drawable wallpaper;

        @Implementation
        protected Drawable getFastDrawable() {
            return wallpaper;
        }
    }

    /** The system's screen capture: it mirrors the screen into the surface the app hands it. */
    @Implements(MediaProjection.class)
    public static class ScreenCapture {
        static Surface screen;
        static int color;
        static VirtualDisplay display;
        static boolean stopped;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            screen = surface;
            stopped = false;
            DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
            return display = displays.createVirtualDisplay(name, width, height, dpi, surface, flags);
        }

        @Implementation
        protected void stop() {
            stopped = true;
        }

        /** The app has ended the capture: it stopped the projection and released the mirror display. */
        static boolean ended() {
            return stopped && !display.getDisplay().isValid();
        }

        /** The system draws one frame of the screen, all in one colour, into the capture surface. */
        static void drawFrame(int color) {
            ScreenCapture.color = color;
            Canvas canvas = screen.lockCanvas(null);
            canvas.drawColor(color);
            screen.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The pixels of a captured frame. Robolectric's ImageReader delivers images without planes;
     * the phone's native side gives one plane holding the drawn frame as R,G,B,A bytes, rows packed without padding.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long usage) throws Exception {
            Class<?> planeType = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            ByteBuffer pixels = ByteBuffer.allocateDirect(getWidth() * getHeight() * 4);
            int color = ScreenCapture.color;
            while (pixels.hasRemaining()) {
                pixels.put((byte) Color.red(color)).put((byte) Color.green(color)).put((byte) Color.blue(color)).put((byte) Color.alpha(color));
            }
            pixels.rewind();
            Object plane = ReflectionHelpers.callConstructor(planeType,
                    ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, getWidth() * 4),
                    ClassParameter.from(int.class, 4),
                    ClassParameter.from(ByteBuffer.class, pixels));
            Object planes = Array.newInstance(planeType, 1);
            Array.set(planes, 0, plane);
            return planes;
        }
    }

    /** A navigation bar 120 px high below the app's area, so the real screen is taller than the app's metrics. */
    static Point navigationBar() {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRealHeight(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels + 120);
        Point real = new Point();
        display.getRealSize(real);
        return real;
    }

    /** The phone's one legacy camera: opening it again while it is held fails, as on a device. */
    @Implements(Camera.class)
    public static class LegacyCamera extends ShadowCamera {
        static Camera held;

        @Implementation
        protected static Camera open() {
            if (held != null) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return held = ShadowCamera.open();
        }

        @Implementation
        protected void release() {
            super.release();
            held = null;
        }
    }

    /** Asserts that two colours match channel by channel, within a lossy encoding's tolerance. */
    static void assertColourNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xff, actual >>> shift & 0xff, 6);
        }
    }

    /** An app installed on the phone, with a launcher activity. */
    static void installApp(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** The result the system's consent screen returns when the user allows screen capture. */
    static Intent captureConsent() {
        Object projection = Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null);
        Binder token = new Binder();
        token.attachInterface((IMediaProjection) projection, "android.media.projection.IMediaProjection");
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }
}

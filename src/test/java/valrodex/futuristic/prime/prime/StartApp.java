/*
 * Starts the app's launcher activity under Robolectric and prints its visible view tree: start
 * takes the package manager's launch intent, loads the class it names, runs it through setup
 * (create, start, resume) and passes the window's decor view to print, which recurses depth first.
 */
package valrodex.futuristic.prime.prime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (mvn test -Pstart): resolves the manifest's MAIN/LAUNCHER
 * activity as Android's launcher does, starts it and prints each shown view's id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is null when no activity is declared MAIN/LAUNCHER, so the next line then
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; the screen shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an app resource id are printed and deepen the indent; views with a
        // framework id or no id pass their children through at the same depth.
        if (id != null && !view.getResources().getResourcePackageName(view.getId()).equals("android")) {
            System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")" + text);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

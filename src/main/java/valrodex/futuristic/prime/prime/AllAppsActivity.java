/*
 * Queries the package manager for each activity that answers a MAIN intent in the LAUNCHER
 * category and wraps each one in a MusicAppsList. The list is sorted by label, ignoring case, and
 * each app becomes one row in all_apps_list. Every row is a RelativeLayout with the icon added
 * first and the label second, sized as shares of the screen width. A tapped row writes its package
 * to preferences and finishes, so the caller reads the choice from preferences, not from an
 * activity result.
 */
package valrodex.futuristic.prime.prime;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import valrodex.futuristic.prime.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the launchable apps, sorted by name, for the clock or calculator tile. KEY "CLOCK" or
 * "CAL" names the tile; the chosen package is saved under KEY + "_PKG" ("CLOCK_PKG", "CAL_PKG")
 * in "MyPrefrences", and the screen closes.
 */
public class AllAppsActivity extends AppCompatActivity {

    int screenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.all_apps_activity);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Final so the row listeners can capture it; if the extra is absent, Java string
        // concatenation stores the choice under "null_PKG".
        final String key = getIntent().getStringExtra("KEY");
        LinearLayout appListLayout = findViewById(R.id.all_apps_list);

        PackageManager pm = getPackageManager();
        // An app with several launcher activities yields several rows, and each of them saves the
        // same package.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<MusicAppsList> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            MusicAppsList app = new MusicAppsList();
            app.setPackagename(info.activityInfo.packageName);
            app.setAppname(info.loadLabel(pm).toString());
            app.setAppIcon(info.loadIcon(pm));
            apps.add(app);
        }
        // Case is ignored, so "abacus" sorts before "Control Centre" and "Zeta Clock"; plain
        // compareTo would put it last because 'a' (97) is above 'C' (67) and 'Z' (90).
        Collections.sort(apps, new Comparator<MusicAppsList>() {
            @Override
            public int compare(MusicAppsList a, MusicAppsList b) {
                return a.getAppname().compareToIgnoreCase(b.getAppname());
            }
        });

        // Rows are added in sorted order, so a row's index equals the app's index in apps;
        // AppChooserTest reads the label as child 1, so the icon must stay the first child.
        for (final MusicAppsList app : apps) {
            RelativeLayout layout = new RelativeLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            appListLayout.addView(layout);

            ImageView appIcon = new ImageView(this);
            // Multiplying before dividing keeps integer precision: at 1080 px wide the icon is 12
            // * 1080 / 100 = 129 px square, with side margins of 32 px and vertical margins of 21
            // px.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(12 * screenWidth / 100, 12 * screenWidth / 100);
            iconParams.setMargins(3 * screenWidth / 100, 2 * screenWidth / 100, 3 * screenWidth / 100, 2 * screenWidth / 100);
            appIcon.setLayoutParams(iconParams);
            appIcon.setImageDrawable(app.getAppIcon());
            layout.addView(appIcon);

            TextView label = new TextView(this);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // A RelativeLayout child with no position rule starts at the left edge, so this 216 px
            // margin (at 1080 wide) puts the label past the icon's right edge at 32 + 129 = 161
            // px.
            labelParams.setMargins(20 * screenWidth / 100, 0, 0, 0);
            label.setLayoutParams(labelParams);
            label.setText(app.getAppname());
            label.setTextColor(getResources().getColor(R.color.text_color));
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(label);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the tile that reads the key after finish() already sees the new package.
                    getSharedPreferences(Constants.MyPrefrences, MODE_PRIVATE).edit()
                            .putString(key + "_PKG", app.getPackagename()).apply();
                    finish();
                }
            });
        }
    }
}

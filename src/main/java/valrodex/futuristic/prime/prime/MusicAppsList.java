/*
 * Holds one app's package name, display name, icon and an lName string as plain mutable fields,
 * each with a getter and setter. AllAppsActivity fills the package, name and icon for each
 * launcher entry and sorts on the name.
 */
package valrodex.futuristic.prime.prime;

import android.graphics.drawable.Drawable;

/**
 * One app in a chooser list: the player choice dialog and AllAppsActivity.
 */
public class MusicAppsList {

    /**
     * The value AllAppsActivity saves when this app's row is tapped.
     */
    private String packagename;
    private String lName;
    private String appname;
    private Drawable appIcon;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}

/*
 * Shows the about screen: the version line is filled from the package manager's `versionName` for
 * this app's own package, and the top bar is hooked to its listener. The screen keeps no state and
 * makes no server call.
 */
package com.evtalix.healthbox.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Shows the app's name and its version name.
 */
public class HealthBoxAboutActivity extends BaseActivity {
    private static final String TAG = "HealthBoxAboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthbox_about);
        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            version.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the version line keeps its layout text; the top
            // bar is still set up after the catch.
            DebugLog.e(TAG, e.toString());
        }
        ((TopBar) findViewById(R.id.about_topbar))
                .setOnTopBarListener(new HealthBoxAboutTopBarListener(this));
    }
}

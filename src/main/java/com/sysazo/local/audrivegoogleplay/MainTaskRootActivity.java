/*
 * Sends startup to the next screen. That is the initialize screen when InitializeActivity says so;
 * otherwise it is the map screen, with settings migrated first when VersionChecker reports an
 * update. Both paths finish this activity after starting the next one.
 */
package com.sysazo.local.audrivegoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.initialize.initialize.InitializeMigration;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import version.VersionChecker;

public class MainTaskRootActivity extends Activity {

    boolean startInitializeIfNeeded() {
        // When isInitializeHidden is true, the initialize screen starts, and returning true makes
        // onCreate stop before migration and the map launch.
        if (InitializeActivity.isInitializeHidden(getApplicationContext())) {
            Intent intent = new Intent(this, InitializeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (startInitializeIfNeeded()) {
            return;
        }
        if (VersionChecker.hasAnyUpdate()) {
            InitializeMigration.migrateSettings(this);
        }

        // The caller's restart flag, false when absent, is passed on under a different key.
        final boolean multipleCreated = getIntent().getBooleanExtra("BUNDLE_KEY_RESTARTED_APPLI", false);
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("BUNDLE_KEY_MULTIPLE_CREATED", multipleCreated);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}

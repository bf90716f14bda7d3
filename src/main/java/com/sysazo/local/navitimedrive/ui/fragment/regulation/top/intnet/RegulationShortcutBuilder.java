/*
 * Pins a home-screen shortcut that opens a fixed activity class of the app on a regulation-info
 * launch URI. createShortcut goes to the ShortcutManager path. That path first checks the
 * shortcuts already pinned for the same id and stops with a toast on a match, then builds the
 * launch intent and asks the launcher to pin it. The launch URI is built in two steps: a relative
 * path with its query names, then an outer custom-scheme URI that carries the relative one as its
 * url parameter.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.intnet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.sysazo.local.audrive.gl.R;

import java.util.List;

public class RegulationShortcutBuilder {

    /**
     * The same fixed id is used for the duplicate check and for the pinned shortcut, so a second
     * request is caught by the check.
     */
    private static final String SHORTCUT_ID = "regulation_info";

    private static final String LAUNCH_TAG_URL_PATH = "action";
    private static final String RELATIVE_PATH = "/regulationinfo";

    private static final String PARA_ADDRESS_CODE = "addressCode";
    private static final String PARA_DATE = "date";
    private static final String URL = "url";

    private final static String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private Context mContext;

    public RegulationShortcutBuilder(@NonNull Context context) {
        mContext = context;
    }

    /**
     * The inner relative URI, /regulationinfo with date and addressCode parameters, is turned into
     * a string and appended as the url parameter. Uri.Builder therefore encodes its slash,
     * question mark and ampersand inside the outer URI.
     */
    private Uri createRelativeLaunchUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.path(RELATIVE_PATH);
        builder.appendQueryParameter(PARA_DATE, "");
        builder.appendQueryParameter(PARA_ADDRESS_CODE, "");
        return getRelativeLaunchTag().appendQueryParameter(URL, builder.toString()).build();
    }

    private Intent createShortcutIntent() {
        Intent addShotcutIntent = new Intent();
        addShotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getResources().getString(R.string.regulation_top_toolbar_title));

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.shortcut_icon_regulation);
        addShotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        addShotcutIntent.setAction(ACTION_INSTALL_SHORTCUT);

        Intent launchIntent = new Intent(Intent.ACTION_VIEW, createRelativeLaunchUri());
        launchIntent.setClassName(mContext, "com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive");
        addShotcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        return addShotcutIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createShortcutOverOreo() {
        final ShortcutManager shortCutManager = mContext.getSystemService(ShortcutManager.class);

        if (shortCutManager != null) {
            // Matching by id catches a shortcut pinned by an earlier call; the user gets a toast
            // and no new pin request is sent.
            List<ShortcutInfo> pinned = shortCutManager.getPinnedShortcuts();
            for (ShortcutInfo shortcut : pinned) {
                if (TextUtils.equals(shortcut.getId(), SHORTCUT_ID)) {
                    Toast.makeText(mContext, R.string.create_shortcut_duplication, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // ShortcutInfo rejects an intent without an action, so ACTION_VIEW is set along with the
        // launch URI as data.
        Intent pinShortcutIntent = new Intent(Intent.ACTION_VIEW);
        pinShortcutIntent.setData(createRelativeLaunchUri());
        pinShortcutIntent.setClassName(mContext, "com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive");

        ShortcutInfo pinShortcutInfo =
                new ShortcutInfo.Builder(mContext, SHORTCUT_ID)
                        .setShortLabel(mContext.getResources().getString(R.string.regulation_top_toolbar_title))
                        .setIcon(Icon.createWithResource(mContext, R.drawable.shortcut_icon_regulation))
                        .setIntent(pinShortcutIntent)
                        .build();

        // requestPinShortcut returns false when the launcher can't pin shortcuts. A true result
        // only means the request went out; the user still confirms it in the launcher.
        if (shortCutManager != null) {
            if (!shortCutManager.requestPinShortcut(pinShortcutInfo, null)) {
                Toast.makeText(mContext, R.string.create_shortcut_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.create_shortcut_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Outer part of the launch URI: scheme, authority and the action path. It is returned as a
     * builder so the caller can add the url parameter before building.
     */
    private static Uri.Builder getRelativeLaunchTag() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("auonenavi");
        builder.authority("navidrive");
        builder.path(LAUNCH_TAG_URL_PATH);
        return builder;
    }

    /**
     * Public entry point; it runs the ShortcutManager pinning path on every call.
     */
    public void createShortcut() {
        createShortcutOverOreo();
    }

}

package com.sysazo.local.navitimedrive.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.launch.AppUrls;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.BaseMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.member.MemberStateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import start.Device;

/**
 * Test support for the jobs that run from the map screen against the web API stand-in: the device's content
 * providers, a member set by code, the drawer's menu, a page's nativecontents link and list rows.
 */
public final class JobPages {

    private JobPages() {
    }

    /** Starts the map screen after creating the manifest's content providers, as a device does when the process starts. */
    public static MapActivity startMap() throws Exception {
        createProviders();
        return MapPages.startMap();
    }

    /** As {@link #startMap}, the user made a member once the start's member check has answered (by test code). */
    public static MapActivity startMapAsMember() throws Exception {
        createProviders();
        return MapPages.startMapAsMember();
    }

    /** Starts the map screen as the first-run screen opens it once its tasks are done. */
    public static MapActivity startMapAfterInitialize() throws Exception {
        createProviders();
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(BaseMapActivity.BUNDLE_KEY_ALREADY_INITIALIZE, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return map;
    }

    private static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            if (ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority)) == null) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(type).create(provider.authority);
            }
        }
    }

    /**
     * Makes the user a member (membership lies in the "info" cookie), once the start's member checks have answered:
     * the stand-in answers "not a member" and sets the cookie anew each time, at the start's status check and at
     * the billing's restore, a moment later.
     */
    public static void member(Context context) throws InterruptedException {
        for (int round = 0; round < 10; round++) {
            long quiet = System.currentTimeMillis() + 5000;
            waitFor(() -> !MemberStateManager.isRequestInProgress() || System.currentTimeMillis() > quiet);
            CookieHelper.getCookieManager(context).addCookie(AppUrls.getBaseUrl(context), "info=2");
            long until = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > until);
            if (MemberStateManager.isMember(context)) {
                return;
            }
        }
        throw new AssertionError("membership does not hold");
    }

    /** Taps the drawer's menu item with this title. */
    public static void drawer(MapActivity map, int titleId) {
        RecyclerView list = map.findViewById(R.id.drawer_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PageViews.findText(list.getChildAt(i), map.getString(titleId)) != null) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + map.getString(titleId));
    }

    /** Follows a device: link of a web page in the app, as the page's WebView hands it to the page's client. */
    public static void link(MapActivity map, String uri) {
        map.getActionHandler().showWebViewPage("file:///android_asset/terms_policy_error.html");
        WebView web = PageViews.find(MapPages.currentPage(map).requireView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, uri);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at the position once the list has it bound (answers arrive through the main looper). */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        MapPages.waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 4000);
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " of " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
        }
        return row;
    }

    /** The text of the row's view with this id. */
    public static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, letting its clock go on with the wall clock (answers arrive
     * there, some of them posted with a delay, as image answers are).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the shown text, as a finger does: the tap goes to the nearest view that takes taps. */
    public static void tap(View root, String text) throws InterruptedException {
        MapPages.waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen of this app that was started, or null. */
    public static Intent nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }
}

package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric, as a device would run it: the Application and the LAUNCHER activity
 * of the manifest, then each activity that the code starts, in turn. Prints what opened and the last screen's
 * visible texts, and saves a PNG of that screen. The web API stand-in starts first. Not a test: run it by name
 * (see README), optionally with
 * -Dstart.uri=... (the intent data handed to the launcher, as a deep link would) and -Dstart.png=... (the PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        // The app's web API is not here: its stand-in serves where the production URL set points.
        System.out.println("[start] web API stand-in at " + ApiServer.base()
                + (ApiServer.start() ? "" : " (something already listens there)"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        // The device has Google Play services and the Play Store, as a phone has them.
        Device.setUp(app);
        PackageManager pm = app.getPackageManager();
        // A device creates the manifest's content providers when the process starts; Robolectric only when a
        // resolver first asks for one. The start creates them first, as a device does.
        ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider.authority);
        }
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("[start] the manifest has no LAUNCHER activity");
            return;
        }
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        Activity last = null;
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            String cls = activityOf(pm, app, intent);
            if (cls == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // A runtime permission request is the system's dialog over the same screen, not a next screen.
                System.out.println("[start] asks for permissions over " + (last != null ? last.getClass().getName() : "?"));
                intent = shadowOf(app).getNextStartedActivity();
                screen--;
                continue;
            }
            if (cls == null) {
                System.out.println("[start] hands on to another app: " + intent);
                break;
            }
            System.out.println("[start] opens " + cls + (intent.getData() != null ? " with " + intent.getData() : ""));
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                last = controller.get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            } catch (Throwable t) {
                System.out.println("[start] " + cls + " stopped: " + t);
                for (Throwable c = t; c != null; c = c.getCause()) {
                    StackTraceElement[] st = c.getStackTrace();
                    System.out.println("[start]   " + c + (st.length > 0 ? " at " + st[0] : ""));
                }
                break;
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && last.isFinishing()) {
                System.out.println("[start] " + cls + " finished without starting another screen");
            }
        }
        if (last != null) {
            report(last);
        }
    }

    /** The activity of this package that the intent opens, or null where another app would take it. */
    private static String activityOf(PackageManager pm, Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.name;
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("[start] last screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println("[start]   text: " + text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dv = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(Math.max(0, (width - dv.getWidth()) / 2f), Math.max(0, (height - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

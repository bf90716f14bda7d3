package com.sysazo.lib.webview;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

/**
 * Utilities for {@link NTWebView}, but also it can be used independently.
 */
public final class WebViewUtils {

    /**
     * A host matches when it equals an entry or is a subdomain of one.
     */
    private static final String[] SERVICE_DOMAINS = {"service.example", "service-alt.example", "mobile-service.example"};

    private static String extractHost(String url) {
        // Parse the URL and return its host part (without user info, port, path, query or fragment)
        final String host = Uri.parse(url).getHost();
        // Relative or scheme-less URLs have no host and never count as service URLs.
        if (host == null) {
            return "";
        }
        // Locale.US keeps lowercasing independent of the device locale, for example the Turkish
        // dotted i.
        return host.toLowerCase(Locale.US);
    }

    public static boolean isServiceUrl(String url) {
        final String domain = extractHost(url);
        if (domain.isEmpty()) {
            return false;
        }
        for (final String serviceDomain : SERVICE_DOMAINS) {
            // The leading dot means "a.service.example" matches but "xservice.example" does not.
            if (domain.equals(serviceDomain) || domain.endsWith("." + serviceDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ダイアログの表示
     *
     * @param manager  {@link FragmentManager}
     * @param dialog   {@link DialogFragment}
     * @param tagLabel ダイアログタグラベル。この引数が同一である場合、ダイアログが高速表示しても1枚になります。
     */
    static void showDialog(FragmentManager manager, DialogFragment dialog, String tagLabel) {
        // 同一タグのダイアログを削除し、バックスタックに追加する
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tagLabel);
        if (prev != null) {
            ft.remove(prev);
        }
        // The dialog gets a back stack entry, so popping the stack removes it.
        ft.addToBackStack(null);
        // タグラベル指定して表示
        dialog.show(ft, tagLabel);
    }

    /**
     * dpをpxに変換します。
     *
     * @param context 変換のために使用するContext
     * @param dp      変換したい値
     * @return 変換後の値
     */
    static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. 3dp at density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * scale + 0.5f);
    }

    static boolean isMenuOrSearchKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH;
    }

}

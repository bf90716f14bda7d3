/*
 * Persists the eight fields of an AccountInformation in the "app_info" preferences and rebuilds a
 * fresh AccountInformation from them. saveAccountInformation passes each field to a private save
 * helper, and loadAccountInformation collects the fields back through the matching load helpers.
 * Both public methods must therefore cover the same fields under the same keys for values to
 * survive a round trip. Each helper is a single SharedPrefsHelper call that names the file and a
 * key, plus a default when reading. StartupInfoLoader also writes to the "app_info" file, so a key
 * added here must not reuse one of its key strings.
 */
package app.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.contents.data.gson.help.AccountInformation;
import com.sysazo.util.SharedPrefsHelper;

public class AccountInfoStore {

    /**
     * StartupInfoLoader uses the same file name. If it changed here alone, values saved earlier
     * would no longer be found, and every load would return its default.
     */
    private static final String PREF_KEY_NAME = "app_info";
    private static final String PREF_KEY_ACCOUNT_COURSE_NAME = "PREF_KEY_ACCOUNT_COURSE_NAME";
    private static final String PREF_KEY_ACCOUNT_EXPIRATION_DATE = "PREF_KEY_ACCOUNT_EXPIRATION_DATE";
    private static final String PREF_KEY_ACCOUNT_FREE_PERIOD = "PREF_KEY_ACCOUNT_FREE_PERIOD";
    /**
     * Holds the boolean from hasLoginMailAddress, not a string. It is read and written only
     * through the boolean helpers.
     */
    private static final String PREF_KEY_ACCOUNT_LOGIN_MAIL_ADDRESS = "PREF_KEY_ACCOUNT_LOGIN_MAIL_ADDRESS";
    /**
     * Holds the string from getPaymentName.
     */
    private static final String PREF_KEY_ACCOUNT_PAYMENT_TYPE = "PREF_KEY_ACCOUNT_PAYMENT_TYPE";
    private static final String PREF_KEY_ACCOUNT_SUB_TITLE = "PREF_KEY_ACCOUNT_SUB_TITLE";
    private static final String PREF_KEY_ACCOUNT_TITLE = "PREF_KEY_ACCOUNT_TITLE";
    /**
     * Holds the boolean from hasNewIcon.
     */
    private static final String PREF_KEY_HAS_DRWER_NEW_ICON = "PREF_KEY_HAS_DRWER_NEW_ICON";

    //-- 保存系 ---//

    /**
     * アカウント情報を保存します。
     */
    public static void saveAccountInformation(final Context context, final AccountInformation info) {
        // A null info returns before any write, so every stored field keeps its previous value
        // instead of being cleared.
        if (info == null) {
            return;
        }
        // Each field goes under its own key, so the order of these calls does not change what
        // loadAccountInformation later returns.
        saveCourseName(context, info.getCourseName());
        saveTitle(context, info.getTitle());
        saveHasNewIcon(context, info.hasNewIcon());
        saveSubtitle(context, info.getSubtitle());
        savePaymentName(context, info.getPaymentName());
        saveFreePeriod(context, info.getFreePeriod());
        saveHasLoginMailAddress(context, info.hasLoginMailAddress());
        saveExpirationDate(context, info.getExpirationDate());
    }

    /**
     * An unset key falls back to the empty string passed as the default. All six string loaders
     * work this way, while the two boolean loaders fall back to false.
     */
    private static String loadCourseName(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_COURSE_NAME, "");
    }

    private static void saveCourseName(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_COURSE_NAME, value);
    }

    private static String loadExpirationDate(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_EXPIRATION_DATE, "");
    }

    private static void saveExpirationDate(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_EXPIRATION_DATE, value);
    }

    private static String loadFreePeriod(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_FREE_PERIOD, "");
    }

    private static void saveFreePeriod(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_FREE_PERIOD, value);
    }

    private static boolean loadHasLoginMailAddress(final Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_LOGIN_MAIL_ADDRESS, false);
    }

    private static void saveHasLoginMailAddress(final Context context, final boolean value) {
        SharedPrefsHelper.setBooleanPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_LOGIN_MAIL_ADDRESS, value);
    }

    private static String loadPaymentName(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_PAYMENT_TYPE, "");
    }

    private static void savePaymentName(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_PAYMENT_TYPE, value);
    }

    private static String loadSubtitle(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_SUB_TITLE, "");
    }

    private static void saveSubtitle(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_SUB_TITLE, value);
    }

    private static String loadTitle(final Context context) {
        return SharedPrefsHelper.getStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_TITLE, "");
    }

    private static void saveTitle(final Context context, final String value) {
        SharedPrefsHelper.setStringPreference(context, PREF_KEY_NAME, PREF_KEY_ACCOUNT_TITLE, value);
    }

    private static boolean loadHasNewIcon(final Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, PREF_KEY_NAME, PREF_KEY_HAS_DRWER_NEW_ICON, false);
    }

    private static void saveHasNewIcon(final Context context, final boolean value) {
        SharedPrefsHelper.setBooleanPreference(context, PREF_KEY_NAME, PREF_KEY_HAS_DRWER_NEW_ICON, value);
    }

    //-----------------------------------------------------------------------------------------------------
    //  取得系
    //-----------------------------------------------------------------------------------------------------

    /**
     * 保存されたアカウント情報を返します。
     */
    @NonNull
    public static AccountInformation loadAccountInformation(final Context context) {
        // Always builds a new object, so the result is never null. If nothing was saved, every
        // string field comes back as "" and both flags as false.
        final AccountInformation info = new AccountInformation();
        // The field order mirrors saveAccountInformation. A field added to only one of the two
        // methods would be left at its default after a reload.
        info.setCourseName(loadCourseName(context));
        info.setTitle(loadTitle(context));
        info.setHasNewIcon(loadHasNewIcon(context));
        info.setSubtitle(loadSubtitle(context));
        info.setPaymentName(loadPaymentName(context));
        info.setFreePeriod(loadFreePeriod(context));
        info.setHasLoginMailAddress(loadHasLoginMailAddress(context));
        info.setExpirationDate(loadExpirationDate(context));
        return info;
    }

}

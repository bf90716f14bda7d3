/*
 * Talks to the aST content provider of a given package, whose authority is the package name plus
 * ".aSTContentProvider", and wraps native routines for login info, agreement, auth tokens, app
 * info and parent changes. The static wrappers turn native exceptions into aSTCoreResult values.
 * The private call helpers build extras with createDefaultExtra, add request-specific keys, and
 * read back the "rs1" entry of the reply, using null or -1 when the provider returns no bundle.
 * getType on the provider is used to fetch the target library's info as a JSON string.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanretix.android.ast.ASTaCore.aSTAuthTokenInfo;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLibrary;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class aSTProviderClient {

    /**
     * Adds nothing to aSTLibrary.Info; it is the type built from the JSON string a target provider
     * returns.
     */
    private static class TargetLibraryInfo extends aSTLibrary.Info {
        TargetLibraryInfo(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
        }
    }

    private Context mContext;
    /**
     * This library's own info. It stays null if loading fails in the constructor, and
     * createDefaultExtra then loads it again.
     */
    private aSTLibrary.Info mSelfInfo;

    /**
     * Yields the target's version from its provider info string, or -1 when the provider returns
     * null or the string is not JSON the Info constructor accepts.
     */
    private int getTargetVersion(String packageName) {
        String infoJsonStr = getTargetAstInfoString(packageName);
        aLog.d(infoJsonStr);
        if (infoJsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(infoJsonStr);
                return new aSTProviderClient.TargetLibraryInfo(jsonObject).version;
            } catch (JSONException ignore) {
                aLog.d(packageName + " is old library. Can't get lib info");
            }
        }
        return -1;
    }

    public aSTProviderClient(Context context) {
        mContext = context;
        // Failure here is swallowed so construction always succeeds; mSelfInfo is then filled
        // lazily.
        try {
            mSelfInfo = aSTLibrary.getInstance(mContext).getInfo();
        } catch (Exception e) {
        }
    }

    public static aSTCoreResult loadLoginInfo(@NonNull Context context, @NonNull String ownClientPackageName, aSTLoginInfo loginInfo) {
        // Any Exception from the native load becomes INTERNAL_ERROR; OK only means nothing was
        // thrown.
        try {
            loadLoginInfoNative(context, ownClientPackageName, loginInfo);
            return aSTCoreResult.OK;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static boolean loadAgree(@NonNull Context context, String ownClientPackageName) {
        // Only ServiceMismatchException is caught, and it yields false, the same value as a normal
        // false answer. Other exceptions reach the caller.
        try {
            return loadAgreeNative(context, ownClientPackageName);
        } catch (aSTNative.ServiceMismatchException e) {
            Log.e("aST", "Service type mismatch");
        }
        return false;
    }

    public static aSTCoreResult saveAgree(@NonNull Context context, String ownClientPackageName, boolean agree) {
        // This and the next four wrappers share one mapping: a normal return is OK,
        // ServiceMismatchException is SERVICE_MISMATCH, and any other Exception is INTERNAL_ERROR.
        try {
            saveAgreeNative(context, ownClientPackageName, agree);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult loadAuthTokenInfo(String ownClientPackageName, List<aSTAuthTokenInfo> authTokenInfoList) {
        try {
            loadAuthTokenInfoNative(ownClientPackageName, authTokenInfoList);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult delAuthToken(String ownClientPackageName) {
        try {
            deleteAuthTokenNative(ownClientPackageName);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult loadAppinfo(String ownClientPackageName, JSONObject jsonObject) {
        try {
            loadAppinfoNative(ownClientPackageName, jsonObject);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult saveAppinfo(@NonNull Context context, String ownClientPackageName, String name) {
        try {
            saveAppinfoNative(context, ownClientPackageName, name);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static void logout(@NonNull Context context, @NonNull String ownClientPackageName) {
        // Deletes at the root URI with no selection. Any failure, such as no provider for the
        // package, is ignored, so the caller gets no signal.
        try {
            context.getContentResolver().delete(uri(ownClientPackageName), null, null);
        } catch (Exception ignore) {
        }
    }

    public aSTCoreResult saveLoginInfo(@NonNull String ownClientPackageName, aSTLoginInfo info) {
        try {
            saveLoginInfoNative(mContext, ownClientPackageName, info);
            return aSTCoreResult.OK;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public aSTCoreResult saveIntentFilterEnabled(@NonNull String ownClientPackageName) {
        // Sends an empty update to path m15 under the given package's provider with a null
        // selection. aSTUtil maps the provider's integer reply, so an unknown code returns null.
        return insert(mContext, ownClientPackageName, "m15", null);
    }

    /**
     * The first package picks the provider authority, the second becomes the path segment, and
     * mode travels as the selection string. ContentResolver.update throws IllegalArgumentException
     * for a URI with no provider, hence APPLICATION_NOT_FOUND.
     */
    private static aSTCoreResult insert(@NonNull Context context, @NonNull String ownClientPackageName, String targetPackageName, String mode) {
        try {
            ContentResolver resolver = context.getContentResolver();
            int result = resolver.update(uri(ownClientPackageName, targetPackageName), new ContentValues(), mode, null);
            return aSTUtil.getAstCoreResult(result);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return aSTCoreResult.APPLICATION_NOT_FOUND;
        } catch (Exception e) {
            e.printStackTrace();
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }


    public static aSTWebAPI.Result changeParent(String fromPkgName, String toPkgName, aSTWebAPI.ProcessCallback<aSTWebAPI.Result> callback) {
        // No exception mapping here; whatever the native call throws reaches the caller.
        return changeParentNative(fromPkgName, toPkgName, callback);
    }

    /**
     * Same request as callGet, but on provider method m2 and with the reply logged; rq3 carries
     * serviceType and rq4 the reLogin flag. Returns the rs1 string, or null if the provider
     * returns no bundle or no rs1.
     */
    private String callGetRaw(String pkgName, int serviceType, boolean reLogin, String param) {
        aLog.d(pkgName + ": " + param + ", service:" + serviceType + ", strict: " + reLogin);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);
        bundle.putBoolean("rq4", reLogin);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m2", param, bundle);

        if (respBundle == null) {
            return null;
        }
        String result = respBundle.getString("rs1");
        aLog.d(result);
        return result;
    }

    /**
     * Provider method m1 with param as the call argument; returns rs1 or null.
     */
    private String callGet(String pkgName, int serviceType, boolean reLogin, String param) {
        aLog.d(pkgName + ": " + param + ", service:" + serviceType + ", strict: " + reLogin);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);
        bundle.putBoolean("rq4", reLogin);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m1", param, bundle);

        if (respBundle == null) {
            return null;
        }
        String result = respBundle.getString("rs1");
        return result;
    }

    /**
     * Sends authKey to provider method rq5 with only the default extras. -1 means no reply bundle;
     * a bundle without rs1 gives 0 because Bundle.getInt defaults to 0.
     */
    private int requestChangeParent(String pkgName, String authKey) {
        Bundle bundle = createDefaultExtra();

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "rq5", authKey, bundle);

        if (respBundle == null) {
            return -1;
        }
        int result = respBundle.getInt("rs1");
        return result;
    }

    /**
     * Provider method m6 with migrateKey as the argument and serviceType in rq3; -1 when no bundle
     * comes back.
     */
    private int migrateLoginInfo(int serviceType, String pkgName, String migrateKey) {
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m6", migrateKey, bundle);

        if (respBundle == null) {
            return -1;
        }
        int result = respBundle.getInt("rs1");
        return result;
    }

    /**
     * Provider method m3. The reply's rs1 is read twice, once for the log and once to return, with
     * -1 for no bundle.
     */
    private int callSave(String pkgName, int serviceType, boolean reLogin, String param) {
        aLog.d("save to " + pkgName + ", service:" + serviceType + ", strict: " + reLogin);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);
        bundle.putBoolean("rq4", reLogin);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m3", param, bundle);

        if (respBundle == null) {
            aLog.d("result: null");
            return -1;
        }
        aLog.d("result: " + respBundle.getInt("rs1"));
        return respBundle.getInt("rs1");
    }

    /**
     * Provider method m5; unlike the other service calls it sends no rq4 flag.
     */
    private int callLoginConfirmed(String pkgName, int serviceType, String param) {
        aLog.d(pkgName + ", service:" + serviceType);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m5", param, bundle);

        if (respBundle == null) {
            return -1;
        }
        return respBundle.getInt("rs1");
    }

    /**
     * Provider method m18 with the same extras as callSave; -1 for no bundle.
     */
    private int callDeleteToken(String pkgName, int serviceType, boolean reLogin, String param) {
        aLog.d(pkgName + ", service:" + serviceType + ", strict: " + reLogin);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);
        bundle.putBoolean("rq4", reLogin);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m18", param, bundle);

        if (respBundle == null) {
            return -1;
        }
        return respBundle.getInt("rs1");
    }

    /**
     * Provider method m4; returns the rs1 string or null.
     */
    private String callChangeService(String pkgName, int serviceType, String param) {
        aLog.d(pkgName + ", service:" + serviceType);
        Bundle bundle = createDefaultExtra();
        bundle.putInt("rq3", serviceType);

        ContentResolver resolver = mContext.getContentResolver();
        Bundle respBundle = resolver.call(uri(pkgName), "m4", param, bundle);

        if (respBundle == null) {
            return null;
        }
        String result = respBundle.getString("rs1");
        return result;
    }

    /**
     * Each helper call sends rq1 = this library's version and rq2 = this app's package name. If
     * the info is still null it is loaded here, and an exception from that load reaches the caller
     * of the helper.
     */
    private Bundle createDefaultExtra() {
        if (mSelfInfo == null) {
            mSelfInfo = aSTLibrary.getInstance(mContext).getInfo();
            aLog.d("info is null. reload info.");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("rq1", mSelfInfo.version);
        bundle.putString("rq2", mContext.getPackageName());
        return bundle;
    }

    /**
     * The provider's getType on the root URI returns the info JSON instead of a MIME type.
     */
    private String getTargetAstInfoString(String pkgName) {
        return mContext.getContentResolver().getType(uri(pkgName));
    }

    /**
     * Insert mode to Context Provider
     */
    private int insert(@NonNull String pkgName, String addtionalPath, String mode) {
        // Unlike the static insert, this returns the provider's raw update result and lets
        // exceptions propagate; addtionalPath is the single path segment after the authority.
        aLog.d("ProviderClient", "insert " + pkgName + ": " + addtionalPath);
        int result;
        ContentResolver resolver = mContext.getContentResolver();
        result = resolver.update(uri(pkgName, addtionalPath), new ContentValues(), mode, null);
        return result;
    }

    private int insertFromNative(@NonNull String pkgName, String mode) {
        // Same empty update as above, but at the root URI, with mode as the selection.
        aLog.d("insert " + pkgName);
        return mContext.getContentResolver().update(uri(pkgName), new ContentValues(), mode, null);
    }

    private String getType(@NonNull String pkgName, String addtionalPath) {
        aLog.d("getType " + pkgName + ": " + addtionalPath);
        String type = mContext.getContentResolver().getType(uri(pkgName, addtionalPath));
        return type;
    }

    private static Uri uri(String pkgName) {
        return Uri.parse("content://" + pkgName + ".aSTContentProvider");
    }
    private static Uri uri(String pkgName, String preFix) {
        return Uri.parse("content://" + pkgName + ".aSTContentProvider/" + preFix);
    }

    /**
     * Returns null both when the provider gives no info string and when the string is not JSON the
     * Info constructor accepts, so callers cannot tell the two apart.
     */
    public aSTLibrary.Info getTargetAstInfo(String pkgName) {
        String infoJsonStr = getTargetAstInfoString(pkgName);
        aLog.d(infoJsonStr);
        if (infoJsonStr == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(infoJsonStr);
            return new TargetLibraryInfo(jsonObject);
        } catch (JSONException e) {
            aLog.d(pkgName + " is old library. Can't get lib info");
        }
        return null;
    }

    Bundle call(String pkgName, String method) {
        // Passes no argument and no extras, so unlike the private helpers the request carries no
        // rq1 or rq2.
        return mContext.getContentResolver().call(uri(pkgName), method, null, null);
    }

    /**
     * Native implementations; the static wrappers above decide how their exceptions are reported.
     */
    private static native void loadLoginInfoNative(@NonNull Context context, @NonNull String ownClientPackageName, aSTLoginInfo loginInfo);
    private static native void saveLoginInfoNative(@NonNull Context context, @NonNull String ownClientPackageName, aSTLoginInfo info);
    private static native aSTWebAPI.Result changeParentNative(String fromPkgName, String toPkgName, aSTWebAPI.ProcessCallback callback);
    private static native boolean loadAgreeNative(@NonNull Context context, String ownClientPackageName);
    private static native void saveAgreeNative(@NonNull Context context, String ownClientPackageName, boolean agree);

    private static native void loadAuthTokenInfoNative(String ownClientPackageName, List<aSTAuthTokenInfo> authTokenInfoList);
    private static native void deleteAuthTokenNative(String ownClientPackageName);

    private static native void loadAppinfoNative(String ownClientPackageName, JSONObject object);
    private static native void saveAppinfoNative(@NonNull Context context, String ownClientPackageName, String name);
}

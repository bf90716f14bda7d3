// Stand-in for the au ID login facade of the aSTa-core library, which no registry serves (a
// sign-in service, not rebuilt). That library kept its login on the device; the stand-in keeps it
// in the app's private preferences file "astacore" (the au one token under "auone_token"). This app
// no longer signs in with it (older versions did), so nothing here writes one: init succeeds, the
// login state is LOGINED only while a login is stored, a token request hands that login's token
// back or fails with NO_LOGIN_INFO, and a logout by the user drops it.
package com.lanretix.android.ast;

import android.content.Context;
import android.content.SharedPreferences;

public class auIdLogin {

    public enum ASTLoginState {
        LOGINED,
        NOT_LOGINED
    }

    public static class ASTResult {
        static final ASTResult OK = new ASTResult(0);
        static final ASTResult NO_LOGIN_INFO = new ASTResult(23);

        private final int code;

        ASTResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface IASTTokenCallback {
        void onError(ASTResult result);

        void onSuccess(String accessToken, String accessTokenSecret);
    }

    private SharedPreferences store;

    public ASTResult init(Context context, String clientId, String serviceId, String appKey) {
        if (context == null) {
            return new ASTResult(3);
        }
        store = context.getSharedPreferences("astacore", Context.MODE_PRIVATE);
        return ASTResult.OK;
    }

    public ASTLoginState getASTLoginState() {
        return storedToken() != null ? ASTLoginState.LOGINED : ASTLoginState.NOT_LOGINED;
    }

    public void getAuidToken(Context context, String clientId, boolean refresh, IASTTokenCallback callback) {
        String token = storedToken();
        if (token == null) {
            callback.onError(ASTResult.NO_LOGIN_INFO);
        } else {
            callback.onSuccess(token, "");
        }
    }

    public void logoutByUserAction() {
        if (store != null) {
            store.edit().remove("auone_token").apply();
        }
    }

    private String storedToken() {
        String token = store != null ? store.getString("auone_token", null) : null;
        return token == null || token.isEmpty() ? null : token;
    }
}

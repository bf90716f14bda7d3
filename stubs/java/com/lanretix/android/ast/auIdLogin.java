// Stand-in for the au ID login facade of the aSTa-core library, which no registry serves (a
// sign-in service, not rebuilt). No au ID is stored on this machine: init succeeds, the login
// state is always NOT_LOGINED and a token request fails, so no check that needs an au ID passes.
package com.lanretix.android.ast;

import android.content.Context;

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

    public ASTResult init(Context context, String clientId, String serviceId, String appKey) {
        return context != null ? ASTResult.OK : new ASTResult(3);
    }

    public ASTLoginState getASTLoginState() {
        return ASTLoginState.NOT_LOGINED;
    }

    public void getAuidToken(Context context, String clientId, boolean refresh, IASTTokenCallback callback) {
        callback.onError(ASTResult.NO_LOGIN_INFO);
    }

    public void logoutByUserAction() {
    }
}

/*
 * Exposes the login component through one entry point. Each public method ends in a single call on
 * the shared AuthLoginManager instance and returns that call's result unchanged; openActivity
 * reaches the manager through openActivityWithListener. The manager is held in a static field, so
 * every SdkFacade instance works against the same object, and the constructor does no setup. The
 * nested types are the value and callback shapes that pass through these calls: Result2 carries a
 * code and message, SessionInfo a token and a result, Options the optional login fields, and the
 * interfaces the callbacks accepted by the forwarding methods.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.AuthLoginManager;

/*
 * 外观类，将各项调用委托给登录管理类
 */
public class SdkFacade {
    /**
     * Obtained once when the class is initialised, so getInstance has already run before the first
     * facade method or constructor executes, and all instances delegate to this one object.
     */
    private static final AuthLoginManager loginManager = AuthLoginManager.getInstance();  //SDK登陆模块管理类单例

    public SdkFacade() {

    }

    public static class SessionInfo {                     //Session会话结构

        String token;                                     //会话令牌
        /**
         * Neither field is public, and only token has a getter, so code outside app.sdk can read
         * the token but not this result.
         */
        Result2 result;                                   //会话操作结果
        public SessionInfo(String token, Result2 result) {
            this.token = token;
            this.result = result;
        }

        /**
         * 返回会话令牌
         */
        public String getToken() {
            return token;
        }
    }

    /**
     * Declares no members; requestWithHandle only passes it, or null, through to requestToken.
     */
    public static class Handle {     //会话句柄结构
    }

    public interface RequestCallback {              //Session回调接口

        /**
         * 成功回调
         */
        void onSuccess2(String token, long userId, String qq, String openid, String nickname);

        /**
         * 失败回调
         */
        void onFailure3(Result2 result);
    }

    public interface ChangeStatusListener {         //登陆状态监听器接口
        /**
         * 状态变化回调
         */
        void onChangeStatus(boolean isLogin);
    }

    /**
     * Session回调函数结构
     */
    public interface ResultCallback {
        void onResult(Result2 result);
        void onRedirect(Uri uri);
    }

    public static class Result2 {                  //会话结果结构
        private final int code;                      //返回码
        private final String getMessage;             //返回消息串

        public Result2(int code, String message) {
            this.code = code;
            this.getMessage = message;
        }

        /**
         * 返回结果码
         */
        public int getCode() {
            return code;
        }

        /**
         * 返回结果消息
         */
        public String getMessage() {
            return getMessage;
        }
    }

    /**
     * 登录参数设置结构
     */
    public static class Options {             //会话参数结构
        /**
         * All fields are public and mutable; a new Options has every string null and enabled true,
         * and openActivity also accepts null in place of an Options.
         */
        public String token = null;           //登录令牌
        public String userId = null;          //用户唯一标识
        public String phone = null;           //手机号码
        public String email = null;           //邮箱
        public String nickname = null;        //用户昵称
        public String avatar = null;          //用户图像
        public boolean enabled = true;
    }

    /**
     * 获取会话信息
     */
    public SessionInfo getSessionInfo() {
        return loginManager.getAuthConfig();
    }

    /**
     * 查询组件的当前状态
     */
    public Result2 checkStatus() {
        return loginManager.getLoginState();
    }

    /**
     * 携带句柄请求令牌
     */
    public Result2 requestWithHandle(@Nullable Handle handle, @NonNull RequestCallback callback) {
        return loginManager.requestToken(handle, callback);
    }

    /**
     * 以上下文和地址初始化
     */
    public Result2 requestWithContext(@NonNull Context context, @NonNull String qrUrl) {
        // The context and qrUrl go to initialize in that order.
        return loginManager.initialize(context, qrUrl);
    }

    /**
     * 账号注销
     */
    public Result2 requestCallback(@NonNull RequestCallback callback) {
        // Calls logout on the manager, passing the callback through.
        return loginManager.logout(callback);
    }

    /**
     * 返回当前帐号登录状态
     */
    public boolean isEnabled() {
        // Reports the manager's isLoggedIn value, not the Options.enabled flag.
        return loginManager.isLoggedIn();
    }

    /**
     * 以凭证和签名发起请求
     */
    public Result2 requestWithCredentials(@NonNull String credential, @NonNull String signature, @NonNull RequestCallback callback) {
        // credential and signature are passed to introspectToken in that order, followed by the
        // callback.
        return loginManager.introspectToken(credential, signature, callback);
    }

    /**
     * 打开登录界面
     */
    public Result2 openActivity(@NonNull Activity activity, @Nullable Options options, @NonNull ResultCallback callback) {
        // Supplies null for the ChangeStatusListener, so callers that need no status listener can
        // omit it.
        return openActivityWithListener(activity, options, callback, null);
    }

    public Result2 openActivityWithListener(@NonNull Activity activity,
                                                          @Nullable Options options,
                                                          @NonNull ResultCallback callback,
                                                          @Nullable ChangeStatusListener listener) {
        return loginManager.login(activity, options, callback, listener);
    }

    /**
     * 以令牌发起请求
     */
    public Result2 requestByToken(@NonNull String token) {
        return loginManager.sendData(token);
    }

}

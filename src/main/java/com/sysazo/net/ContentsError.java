/*
 * Wraps a content API error body in a VolleyError that carries a ContentsErrorValue. isErrorJson
 * tests whether a JSON body has the expected "error" shape. createInstance parses title, message,
 * code and up to three buttons from that body. The constructor is private, so createInstance is
 * the only way to obtain an instance.
 */
package com.sysazo.net;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コンテンツAPIのエラーの情報を保持する
 */
public class ContentsError extends VolleyError {

    /**
     * Set once by the private constructor and never reassigned.
     */
    private final ContentsErrorValue mContentsErrorValue;

    private ContentsError(final ContentsErrorValue contentsErrorValue) {
        mContentsErrorValue = contentsErrorValue;
    }

    public ContentsErrorValue getContentsErrorValue() {
        return mContentsErrorValue;
    }

    /**
     * エラーの jsonobject の形式のチェック
     * @param jsonObject 評価対象
     * @return <code>true</code> の場合エラーのJsonであると判断
     */
    public static boolean isErrorJson(JSONObject jsonObject) {
        JSONObject errorJsonObject;
        try {
            // Throws when "error" is missing or is not an object; either case means the body is
            // not an error body.
            errorJsonObject = jsonObject.getJSONObject("error");
        } catch (final JSONException e) {
            return false;
        }

        final String title = errorJsonObject.optString("title");
        final String code = errorJsonObject.optString("code");
        final String message = errorJsonObject.optString("message");

        // optString yields "" for missing keys, so one non-empty field is enough, e.g.
        // {"error":{"code":"E1"}} → true.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && TextUtils.isEmpty(code)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * JSONからErrorのインスタンスを生成する
     */
    public static ContentsError createInstance(final JSONObject jsonBody) {
        ContentsError result;

        try {
            final JSONObject errorJsonObject = jsonBody.getJSONObject("error");
            final String title = errorJsonObject.optString("title");
            final String message = errorJsonObject.optString("message");
            final String code = errorJsonObject.optString("code");
            // Stays null unless at least one valid button is found, so the value receives null
            // rather than an empty list.
            ArrayList<ContentsErrorValue.Button> buttonList = null;
            if (errorJsonObject.has("buttons")) {
                final JSONObject jsonButtons = errorJsonObject.getJSONObject("buttons");
                if (jsonButtons != null) {
                    // Reads "button1" to "button3" in order and stops at the first missing key;
                    // with button1 and button3 but no button2, only button1 is read.
                    for (int i = 1; i <= 3; i++) {
                        if (jsonButtons.has("button" + i)) {
                            final JSONObject buttonObject = jsonButtons.getJSONObject("button" + i);
                            if (buttonObject == null) {
                                break;
                            }
                            final String action = buttonObject.optString("action");
                            final String label = buttonObject.optString("label");
                            final String buttonUrl = buttonObject.optString("url");
                            // A button lacking an action or label is skipped, but the scan goes
                            // on; url may be empty.
                            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)) {
                                if (buttonList == null) {
                                    buttonList = new ArrayList<>();
                                }
                                final ContentsErrorValue.Button button = new ContentsErrorValue.Button(action, label, buttonUrl);
                                buttonList.add(button);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            result = new ContentsError(new ContentsErrorValue(title, message, code, buttonList));
        }
        catch (JSONException e) {
            // Null is returned when "error", "buttons" or a "buttonN" entry is not a JSON object,
            // so callers must handle null.
            result = null;
        }

        return result;
    }
}

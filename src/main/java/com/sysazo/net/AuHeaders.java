/*
 * Adds authentication headers to a caller-supplied map: an Adjust id only when one is non-empty,
 * the two token headers on every call, and a logged-in flag of "1" or "0".
 */
package com.sysazo.net;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;

import java.util.Map;

import analytics.AdjustTracker;

public class AuHeaders {
    public static void addAuHeaders(Map<String, String> headerMap, Context context) {
        if (!TextUtils.isEmpty(AdjustTracker.getAdjustId()))
            headerMap.put("x-up-auone-adjust-id", AdjustTracker.getAdjustId());

        AuIdManager obtainInstance = AuIdManager.obtainInstance(context);
        AuIdManager.AuToken currentTokens = obtainInstance.getCurrentTokens(context);
        String token = "";
        String oidcToken = "";
        // With no current tokens, both token headers are still written, but with empty values.
        if (currentTokens != null) {
            token = currentTokens.getAuOneToken();
            oidcToken = currentTokens.getAuOidcIdToken();
        }
        headerMap.put("x-up-auone-token", token);
        headerMap.put("x-up-au-oidc-id-token", oidcToken);
        headerMap.put("x-up-lola-logged-in",  AuIdManager.obtainInstance(context).isLoggedIn(context) ? "1" : "0");
    }
}

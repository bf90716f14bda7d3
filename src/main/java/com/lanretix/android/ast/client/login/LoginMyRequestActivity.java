/*
 * Login activity for requests from the app itself: it never wakes a client app, hosts
 * LoginMyRequestFragment, and, besides the base receivers, listens on the local broadcast bus for
 * 'intent.action.LOGIN_START'. When that action arrives while this screen is open, the pending
 * login finishes as INTERRUPT_LOGIN with the current client package, request ID and request, so a
 * newly started login takes its place.
 */
package com.lanretix.android.ast.client.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * アプリからのリクエストを処理するClass
 */
public class LoginMyRequestActivity extends LoginActivity {
    private BroadcastReceiver mInterruptLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the local interrupt receiver along with the base receivers when the activity is
        // destroyed.
        unregisterReceiver();
    }

    @Override
    protected boolean needsWakeUpClient() { return false; }

    @Override
    protected LoginFragment createLoginFragment() {
        return LoginMyRequestFragment.newInstance();
    }

    @Override
    protected void registerReceiver() {
        super.registerReceiver();

        mInterruptLoginReceiver = new InterruptLoginReceiver();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter loginStartIntentFilter = new IntentFilter("intent.action.LOGIN_START");
        localBroadcastManager.registerReceiver(mInterruptLoginReceiver, loginStartIntentFilter);
    }
    
    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();
        // Null when registerReceiver never ran; in that case only the base receivers are removed.
        if (mInterruptLoginReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(mInterruptLoginReceiver);
        }
    }

    private class InterruptLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("intent.action.LOGIN_START")) {
                finishLogin(new LoginRequestResult(mClientPackageName, mRequestID, mLoginRequest, LoginResult.INTERRUPT_LOGIN, true, null));
            }
        }
    }
}

package com.sysazo.fcm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.local.audrive.gl.R;

/**
 * Shows a push message of the "dialog" type: its title and message, and, when the message carries
 * a url, a button that opens it. The activity ends with the dialog.
 */
public class FcmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("message"))
                .setOnDismissListener(dialog -> finish());
        if (TextUtils.isEmpty(url)) {
            builder.setPositiveButton(R.string.common_text_ok, null);
        } else {
            builder.setNegativeButton(R.string.common_text_cancel, null);
            builder.setPositiveButton(R.string.common_text_ok, (dialog, which) -> {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(view);
            });
        }
        builder.show();
    }
}

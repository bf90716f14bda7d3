/*
 * Builds the update URL for an address code's regulation notifications, sending token, push day,
 * send hour, target day and an ON/OFF status. The address code must be given at construction and
 * cannot change, and setters fill in the rest. buildUrl leaves out push day, send hour and target
 * day while they are unset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.RegulationContents;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationUtils;

public class RegulationNotificationUpdateUrlBuilder {

    private final String addressCode;
    /**
     * Starts at -1, the unset value that the sendFrom check in buildUrl skips.
     */
    private int sendFrom = -1;
    private boolean enabled = true;

    private String token;
    private RegulationContents.SendContent sendContent;
    private RegulationContents.SendDay sendDay;

    private Context context;

    public RegulationNotificationUpdateUrlBuilder(String addressCode) {
        if (addressCode == null) {
            throw new IllegalArgumentException("must set address code");
        }
        this.addressCode = addressCode;
    }

    public RegulationNotificationUpdateUrlBuilder setSendContent(RegulationContents.SendContent sendContent) {
        this.sendContent = sendContent;
        return this;
    }

    public RegulationNotificationUpdateUrlBuilder setSendDay(RegulationContents.SendDay sendDay) {
        this.sendDay = sendDay;
        return this;
    }

    public RegulationNotificationUpdateUrlBuilder setSendFrom(int hour) {
        // Hours past 23 wrap modulo 24; for example, 30 becomes 6. Negative hours are kept and
        // then omitted.
        this.sendFrom = hour;
        // 24時間ルールに合わせる
        if (hour > 23) {
            sendFrom = hour % 24;
        }
        return this;
    }

    public RegulationNotificationUpdateUrlBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String buildUrl() {
        Uri.Builder builder = ContentsUrl.REGULATION_NOTIFICATION_UPDATE.getUriBuilder(context);

        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("addressCode", addressCode);
        if (sendDay != null) {
            builder.appendQueryParameter("pushDay", sendDay.parameter());
        }
        if (sendFrom >= 0) {
            // RegulationUtils turns the 0 to 23 hour into the form used by the sendFrom parameter.
            builder.appendQueryParameter("sendFrom", RegulationUtils.createSendTimeParameter(sendFrom));
        }
        if (sendContent != null) {
            builder.appendQueryParameter("targetDay", sendContent.parameter());
        }
        // Status is sent on every build and is ON unless setEnabled(false) was called.
        builder.appendQueryParameter("status", enabled ? "ON" : "OFF");

        return builder.build().toString();
    }

}

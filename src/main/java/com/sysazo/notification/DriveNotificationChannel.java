/*
 * Defines each notification channel as an enum constant that holds string resource ids for its
 * channel id and name, an importance, and an enabled flag. Each constant's init puts the channel
 * in its group and turns vibration off. initChannels goes through the constants in declaration
 * order, builds a channel for each enabled one, and lets init finish it; NotificationChannelSetup
 * hands that list to the system. The notification classes resolve getId through Context.getString
 * to get the channel id for their builders, so the same id resource links a posted notification to
 * its registered channel.
 */
package com.sysazo.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;

public enum DriveNotificationChannel {
    /**
     * NOTICE is the only channel placed in the NOTICE group; every other constant joins
     * APP_FUNCTION.
     */
    NOTICE(
            R.string.notification_channel_id_notice,
            R.string.notification_channel_name_notice,
            NotificationManager.IMPORTANCE_LOW,
            true) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.NOTICE.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    REGULATION(
            R.string.notification_channel_id_regulation,
            R.string.notification_channel_name_regulation,
            NotificationManager.IMPORTANCE_LOW,
            true) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    /**
     * The false flag makes initChannels skip this channel, so it is never registered there;
     * SPOT_MILEAGE below is skipped the same way.
     */
    LAST_ONE_RIDE(
            R.string.notification_channel_id_last_one_ride,
            R.string.notification_channel_name_last_one_ride,
            NotificationManager.IMPORTANCE_LOW,
            false) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    /**
     * Channel used by OngoingNaviNotification for both the ongoing navigation notice and the
     * off-timer notice.
     */
    BACKGROUND_NAVI(
            R.string.notification_channel_id_background_navi_keep,
            R.string.notification_channel_name_background_navi,
            NotificationManager.IMPORTANCE_LOW,
            true) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    GO_HOME_TIME(
            R.string.notification_channel_id_go_home_time,
            R.string.notification_channel_name_go_home_time,
            NotificationManager.IMPORTANCE_LOW,
            true) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    GROUP_DRIVE_LIMIT(
            R.string.notification_channel_id_group_drive_limit,
            R.string.notification_channel_name_group_drive_limit,
            NotificationManager.IMPORTANCE_LOW,
            true) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    },
    SPOT_MILEAGE(
            R.string.notification_channel_id_spot_mileage,
            R.string.notification_channel_name_spot_mileage,
            NotificationManager.IMPORTANCE_LOW,
            false) {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public NotificationChannel init(@NonNull NotificationChannel notificationChannel) {
            notificationChannel.setGroup(DriveNotificationChannelGroup.APP_FUNCTION.mGroupId);
            notificationChannel.enableVibration(false);
            return notificationChannel;
        }
    };


    /**
     * Holds a string resource id, not the channel id text; callers must pass it through getString.
     */
    private final int mId;
    private final int mName;
    private final int mImportance;
    /**
     * Decides whether initChannels creates this channel at all.
     */
    private final boolean mIsEnable;

    /**
     * A null context returns an empty list, so createNotificationChannels then registers no
     * channels. Example: with seven constants of which two are disabled, the list holds five
     * channels in declaration order.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    static ArrayList<NotificationChannel> initChannels(Context context) {
        ArrayList<NotificationChannel> channels = new ArrayList<>();
        if(context == null) return channels;

        for (DriveNotificationChannel driveNotificationChannel : DriveNotificationChannel.values()) {
            if(driveNotificationChannel.mIsEnable) {
                // The id and name strings are resolved from the given context at call time, while
                // importance comes fixed from the constant.
                NotificationChannel notificationChannel = new NotificationChannel(context.getString(driveNotificationChannel.mId), context.getString(driveNotificationChannel.mName), driveNotificationChannel.mImportance);
                // init changes the object it is given, so its return value is not needed before
                // the channel is added.
                driveNotificationChannel.init(notificationChannel);
                channels.add(notificationChannel);
            }
        }

        return channels;
    }

    /**
     * Takes string resource ids for id and name, which are resolved later in initChannels.
     */
    DriveNotificationChannel(@StringRes int id, @StringRes int name, int importance, boolean isEnable) {
        mId = id;
        mName = name;
        mImportance = importance;
        mIsEnable = isEnable;
    }

    /**
     * Returns the resource id; every caller in this package wraps it in getString before building
     * a notification.
     */
    @StringRes
    public int getId() {
        return mId;
    }

    /**
     * Each constant overrides this to set its group id and vibration; NotificationChannelSetup
     * creates the groups before it creates the channels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public abstract NotificationChannel init(@NonNull NotificationChannel notificationChannel);

    /**
     * Reports the same flag that initChannels checks.
     */
    public boolean isEnable() {
        return mIsEnable;
    }
}

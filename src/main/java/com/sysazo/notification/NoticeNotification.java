/*
 * Posts general notices on the NOTICE channel, optionally with a large icon chosen by a key string
 * and a big picture downloaded from a URL. notifyWithIcon posts at once when no image URL is
 * given. Otherwise it starts a BitmapLoader and posts from its callbacks, falling back to the
 * plain notice when the bitmap is null or the download is cancelled or fails. Both paths build
 * through buildNotificationBuilder and use notification id 100, so each notice replaces the
 * previous one.
 */
package com.sysazo.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.contents.BitmapLoader;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;

import java.util.ArrayList;
import java.util.Calendar;

public class NoticeNotification {

    /**
     * Maps the lowercase key strings that callers send to the drawable used as the notification's
     * large icon.
     */
    public enum LargeIconType {
        NORMAL("normal", R.drawable.ic_notification_large_normal),
        CAR("car", R.drawable.ic_notification_large_car),
        NEW("new", R.drawable.ic_notification_large_new),
        INFO("info", R.drawable.ic_notification_large_info),
        IMPORTANT("important", R.drawable.ic_notification_large_important),
        RECALL("recall", R.drawable.ic_notification_large_recall),
        REGULATION("regulation", R.drawable.ic_notification_large_regulation),
        WEATHER("weather", R.drawable.ic_notification_large_weather),
        SUNNY("sunny", R.drawable.ic_notification_large_sunny),
        RAINY("rainy", R.drawable.ic_notification_large_rainy),
        SNOWY("snowy", R.drawable.ic_notification_large_snowy),
        TYPHOON("typhoon", R.drawable.ic_notification_large_typhoon),
        STAR("star", R.drawable.ic_notification_large_star);

        final String mKey;
        final int mIcon;

        LargeIconType(String key, int icon) {
            mKey = key;
            mIcon = icon;
        }

        /**
         * A null or empty key returns null, so no large icon is set; an unknown non-empty key
         * falls back to NORMAL. Example: "rainy" gives RAINY, "Rainy" or "foo" give NORMAL, and ""
         * gives null, because TextUtils.equals compares exactly.
         */
        private static LargeIconType getLargeIcon(String icon) {
            if (TextUtils.isEmpty(icon)) {
                return null;
            }
            for (LargeIconType largeIcon : LargeIconType.values()) {
                if (TextUtils.equals(largeIcon.getKey(), icon)) {
                    return largeIcon;
                }
            }
            return NORMAL;
        }

        /**
         * Returns the constant names from toString, such as "SUNNY", not the lowercase keys that
         * getLargeIcon matches.
         */
        public static ArrayList<String> stringValues() {
            ArrayList<String> values = new ArrayList<>();
            for (LargeIconType type : LargeIconType.values()) {
                values.add(type.toString());
            }
            return values;
        }

        private int getIcon() {
            return mIcon;
        }

        public String getKey() {
            return mKey;
        }
    }

    /**
     * Maps the priority key strings from callers to NotificationCompat priorities.
     */
    private enum Priority {
        MIN("min", NotificationCompat.PRIORITY_MIN),
        MID("mid", NotificationCompat.PRIORITY_LOW),
        MAX("max", NotificationCompat.PRIORITY_MAX);

        final String mKey;
        final int mPriority;

        Priority(String key, int priority) {
            mKey = key;
            mPriority = priority;
        }

        /**
         * Null, empty and unknown keys all give MID, which is PRIORITY_LOW. Example: "max" gives
         * PRIORITY_MAX, and "high" gives PRIORITY_LOW.
         */
        private static int getPriorityForKey(String key) {
            if (TextUtils.isEmpty(key)) {
                return MID.mPriority;
            }
            for (Priority priority : values()) {
                if (TextUtils.equals(priority.mKey, key)) {
                    return priority.mPriority;
                }
            }
            return MID.mPriority;
        }
    }

    private final Context context;
    private final NotificationManager notificationManager;

    public NoticeNotification(@NonNull Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The builder is made with a null priority key, so it first gets PRIORITY_LOW, which the next
     * line overrides to PRIORITY_MAX; a big picture notice therefore ignores the caller's
     * priority. Creating the style with the builder attaches it, so notificationBuilder.build()
     * includes the picture, the expanded title and the summary text.
     */
    private Notification buildBigPictureNotification(String title, String text, Uri uri, String largeIcon, Bitmap bigPicture) {
        NotificationCompat.Builder notificationBuilder = buildNotificationBuilder(title, text, uri, largeIcon, null);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(notificationBuilder);
        bigPictureStyle.bigPicture(bigPicture);
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(text);
        return notificationBuilder.build();
    }

    /**
     * Holds all the settings shared by the plain and big picture notices; both build methods
     * finish from this builder.
     */
    private NotificationCompat.Builder buildNotificationBuilder(String title, String text, Uri uri, String largeIcon, String priorityKey) {
        NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(context, context.getString(DriveNotificationChannel.NOTICE.getId()));
        // The ticker gets the raw title even when it is empty, while the content title falls back
        // to the app name below.
        contentBuilder.setTicker(title);
        if (TextUtils.isEmpty(title)) {
            contentBuilder.setContentTitle(this.context.getString(R.string.app_name));
        } else {
            contentBuilder.setContentTitle(title);
        }
        contentBuilder.setContentText(text);
        contentBuilder.setSmallIcon(R.drawable.ic_stat_notify);
        Calendar now = Calendar.getInstance();
        contentBuilder.setWhen(now.getTimeInMillis());
        contentBuilder.setAutoCancel(true);
        contentBuilder.setPriority(Priority.getPriorityForKey(priorityKey));
        contentBuilder.setColor(context.getResources().getColor(R.color.app_contents_bg_accent1));
        contentBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        Intent contentIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
        contentBuilder.setContentIntent(pendingContentIntent);
        // Decodes the drawable into a bitmap on every call; a null key leaves the notice without a
        // large icon.
        LargeIconType largeIconType = LargeIconType.getLargeIcon(largeIcon);
        if (largeIconType != null) {
            contentBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconType.getIcon()));
        }
        return contentBuilder;
    }

    /**
     * The arguments are final because the loader callbacks below capture them. With an image URL,
     * nothing is posted until one of those callbacks runs.
     */
    public void notifyWithIcon(final String title,
                               final String text,
                               final Uri uri,
                               final String largeIcon,
                               final String imageUrl,
                               final String priority) {
        // Without an image URL, no download starts and the plain notice with the caller's priority
        // is posted at once.
        if (TextUtils.isEmpty(imageUrl)) {
            notificationManager.notify(100, buildNotification(title, text, uri, largeIcon, priority));
            return;
        }

        BitmapLoader bitmapLoader = new BitmapLoader();
        bitmapLoader.setListener(new BitmapLoader.BitmapListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null bitmap counts as a failed download and gets the plain notice with the
                // caller's priority.
                if (bitmap != null) {
                    notificationManager.notify(100, buildBigPictureNotification(title, text, uri, largeIcon, bitmap));
                } else {
                    notificationManager.notify(100, buildNotification(title, text, uri, largeIcon, priority));
                }
            }

            @Override
            public void onDownloadCancel() {
                // Cancellation, HTTP failure and contents error all post the same plain notice, so
                // the user still receives the text.
                notificationManager.notify(100, buildNotification(title, text, uri, largeIcon, priority));
            }

            @Override
            public void onDownloadFailure(HttpError httpError) {
                notificationManager.notify(100, buildNotification(title, text, uri, largeIcon, priority));
            }

            @Override
            public void onDownloadContentsError(ContentsErrorValue contentsErrorValue) {
                notificationManager.notify(100, buildNotification(title, text, uri, largeIcon, priority));
            }
        });
        // The listener is set before the load starts so that every callback reaches it.
        bitmapLoader.load(context, imageUrl);
    }

    /**
     * Unlike the big picture path, this one honours the caller's priority key.
     */
    private Notification buildNotification(String title, String text, Uri uri, String largeIcon, String priorityKey) {
        return buildNotificationBuilder(title, text, uri, largeIcon, priorityKey).build();
    }
}

package com.sysazo.firebase;

import androidx.annotation.Keep;

import com.sysazo.firebase.common.messaging.Messaging;

/**
 * Firebase constants of this app: the messaging topics and the screen names sent with events.
 */
public final class DriveFirebaseConstants {

    /**
     * Kept from shrinking; declares no topic fields, so unsubscribeAllTopics finds none here.
     */
    @Keep
    public static class Topic extends Messaging.Topic {

        }

    public enum ScreenName {

            FREE_WORD("フリーワード検索結果"),
            MY_SPOT("My地点"),
            PARKING("駐車場検索結果"),
            SPOT("スポット検索結果"),
            CATEGORY("カテゴリ検索結果"),
            NAVI_AD("ナビアド検索結果");

            private final String mParam;

            ScreenName(final String param) {
                this.mParam = param;
            }

            public String getParam() {
                return this.mParam;
            }
        }
}

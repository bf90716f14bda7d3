/*
 * Static helpers for FCM topic subscriptions, including swapping between the free and paid plan
 * topics.
 */
package com.sysazo.firebase.common.messaging;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;

public class Messaging {

    /**
     * Subscribes to the new plan's topic before leaving the other, so both calls are issued even
     * when already on that plan.
     */
    public static void switchPlanTopic(boolean isPremium) {
        if (isPremium) {
            subscribeTopic(FirebaseTopic.PAYED);
            unsubscribeTopic(FirebaseTopic.FREE);
        } else {
            subscribeTopic(FirebaseTopic.FREE);
            unsubscribeTopic(FirebaseTopic.PAYED);
        }
    }

    /**
     * Reads every public String field with get(null), which expects static fields; passing
     * FirebaseTopic unsubscribes from both plan topics.
     */
    public static <T extends Topic>  void unsubscribeAllTopics(Class<T> topic) {
        Field[] fields = topic.getFields();
        for (Field field : fields) {
            final Class<?> type = field.getType();
            if (type == String.class) {
                try {
                    String topicName = (String) field.get(null);
                    unsubscribeTopic(topicName);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static void subscribeTopic(final String topic) {
        // The returned task is not awaited, so the subscription completes asynchronously.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeTopic(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    @Keep
    public static class Topic {

    }
}

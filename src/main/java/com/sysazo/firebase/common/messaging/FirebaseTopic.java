/*
 * Plan topic names, held as public String constants so Messaging.unsubscribeAllTopics can find
 * them by reflection.
 */
package com.sysazo.firebase.common.messaging;

import androidx.annotation.Keep;

@Keep
public class FirebaseTopic extends Messaging.Topic {

    public static final String FREE = "au_google_play_free_android";
    public static final String PAYED = "au_google_play_payed_android";
}

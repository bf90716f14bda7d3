package com.sysazo.firebase;

import androidx.annotation.Keep;

import com.sysazo.firebase.common.messaging.Messaging;

/**
 * Kept from shrinking; declares no topic fields, so unsubscribeAllTopics finds none here.
 */
@Keep
public class DriveFirebaseConstants$Topic extends Messaging.Topic {

    }

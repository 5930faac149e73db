/*
 * Receives Firebase Cloud Messaging pushes and passes each incoming message to a
 * PushMessageHandler built with a new RewardReporter; token refreshes are ignored.
 */
package com.selrator.garladex.utilities.firebase

import app.airship.push.PushMessageHandler
import app.messaging.RewardReporter
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessage : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        PushMessageHandler(RewardReporter()).processRemoteMessage(message)
    }

    override fun onNewToken(token: String) {
        // The token is not used.
    }
}

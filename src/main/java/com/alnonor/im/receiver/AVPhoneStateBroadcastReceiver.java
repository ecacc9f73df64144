/*
 * Turns one broadcast into an activity launch: when the action equals the meeting action, it
 * builds an intent with the AVPhoneState action, a fixed state extra and the sender's
 * conferenceId, and starts whatever activity handles that action.
 */
package com.alnonor.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Relays the meeting broadcast as an activity start with action "com.alnonor.im.AVPhoneState",
 * passing the conference id along.
 */
public class AVPhoneStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.alnonor.im.AV_FROM_ZAPP_TO_MEETING_ACTIVITY")) {
            Intent avPhoneCallIntent = new Intent();
            // A receiver's context is not an activity, so the launch needs a new task.
            avPhoneCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            avPhoneCallIntent.setAction("com.alnonor.im.AVPhoneState");
            Bundle bundle = new Bundle();
            bundle.putString("state","fromeAvPhoneCall");
            bundle.putString("conferenceId",intent.getStringExtra("conferenceId"));
            avPhoneCallIntent.putExtras(bundle);
            context.startActivity(avPhoneCallIntent);
        }
    }
}

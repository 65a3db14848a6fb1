/*
 * Reacts to phone-state broadcasts by opening Incoming_Call_Activity with the caller's number once
 * the phone starts ringing. onReceive saves the number in a field, and a delayed task reads it
 * later while building the launch intent.
 */
package media.mixer.app.transparentcallerid.transparentcaller.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import media.mixer.app.transparentcallerid.transparentcaller.Activities.Incoming_Call_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.CMethods;

public class IncomingReceiver extends BroadcastReceiver {
    String number;

    public void onReceive(final Context context, Intent intent) {
        String extra = intent.getStringExtra("state");
        // Only the ringing state goes on; any other state, such as idle or off-hook, launches
        // nothing.
        if (!extra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            return;
        }
        this.number = intent.getStringExtra("incoming_number");
        // Nokia devices get a longer delay before the overlay is shown
        if ("Nokia".equals(Build.BRAND)) {
            // The Handler is bound to the thread running onReceive, and the task waits 2000 ms
            // before starting the screen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, Incoming_Call_Activity.class);
                    intent.putExtras(intent);
                    intent.putExtra(CMethods.INCOMING_NUMBER, IncomingReceiver.this.number);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context; CLEAR_TASK empties that activity's existing task first.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }, 2000);
            // Returning here keeps the 500 ms launch below from also running, which would start
            // the screen twice.
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(context, Incoming_Call_Activity.class);
                intent.putExtras(intent);
                intent.putExtra(CMethods.INCOMING_NUMBER, IncomingReceiver.this.number);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }, 500);
    }
}

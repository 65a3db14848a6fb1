/*
 * Opens Outgoing_Call_Activity for an outgoing-call broadcast, passing the dialed number under the
 * same extra key the incoming path uses.
 */
package media.mixer.app.transparentcallerid.transparentcaller.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import media.mixer.app.transparentcallerid.transparentcaller.Activities.Outgoing_Call_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.CMethods;

public class OutgoingReceiver extends BroadcastReceiver {
    String number;

    public void onReceive(Context context, Intent intent) {
        // This is null when the broadcast carries no number, and it is passed on unchanged.
        this.number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        Intent intent2 = new Intent(context, Outgoing_Call_Activity.class);
        intent2.putExtras(intent2);
        intent2.putExtra(CMethods.INCOMING_NUMBER, this.number);
        // NEW_TASK lets a receiver context start an activity; CLEAR_TASK and CLEAR_TOP drop
        // earlier screens in that task.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent2);
    }
}

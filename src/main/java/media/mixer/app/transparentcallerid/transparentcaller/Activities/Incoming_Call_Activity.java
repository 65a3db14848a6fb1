package media.mixer.app.transparentcallerid.transparentcaller.Activities;

/**
 * Call screen for a ringing call, started by IncomingReceiver with the caller's number under
 * CMethods.INCOMING_NUMBER. It is the outgoing call screen: camera picture behind the number and
 * name, end call, and closing when the phone goes idle.
 */
public class Incoming_Call_Activity extends Outgoing_Call_Activity {
}

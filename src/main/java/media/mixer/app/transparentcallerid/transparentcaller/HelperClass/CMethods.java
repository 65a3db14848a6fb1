/*
 * Static helpers with no state: a contact look-up by phone number and ending a call through
 * TelecomManager. INCOMING_NUMBER is the intent extra key under which the caller's number travels
 * to the call screens.
 */
package media.mixer.app.transparentcallerid.transparentcaller.HelperClass;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

/**
 * Helpers that the receivers and call screens share: the extra that carries the caller's number,
 * the contact name for a number, and cutting the current call.
 */
public class CMethods {

    public static final String INCOMING_NUMBER = "incoming_number";

    /**
     * Display name of the phone's contact with this number, or "Unknown" when no contact holds it.
     */
    public static String getCallerName(String number, Context context) {
        if (number != null) {
            // The number is encoded into the path of the PhoneLookup filter URI; when several
            // contacts match, only the first row's name is returned.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed in finally, so the cursor is freed on the early return as well.
                    cursor.close();
                }
            }
        }
        return "Unknown";
    }

    /**
     * Ends the current call through the phone's telecom service (needs ANSWER_PHONE_CALLS).
     */
    public static void cutCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.endCall();
    }
}

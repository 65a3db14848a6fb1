/*
 * Look-ups match a contact by exact display name. Two contacts with the same name give only the
 * first row's photo, and a name spelt differently finds nothing.
 */
package media.mixer.app.transparentcallerid.transparentcaller.HelperClass;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads the phone's contacts database. open() must run before any look-up.
 */
public class DBHelper {

    private final Context context;
    /**
     * Null until open() runs.
     */
    private ContentResolver resolver;

    public DBHelper(Context context) {
        this.context = context;
    }

    public void open() {
        resolver = context.getContentResolver();
    }

    /**
     * Photo URI of the phone's contact with this display name, or null when there is no such
     * contact or it has no photo.
     */
    public String getContactPhotoUri(String name) {
        // The name goes in as a selection argument, not into the selection text itself.
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed on both paths, including when there is no first row.
            cursor.close();
        }
    }
}

package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider, which Robolectric lacks. It holds contacts in a
 * table, each a display_name, a number and a photo_uri: an insert on Contacts.CONTENT_URI adds
 * one, a query there selects from them, and a PhoneLookup query finds those that hold its number.
 * Register it under ContactsContract.AUTHORITY.
 */
public class ContactsProvider extends ContentProvider {

    public static final String NUMBER = "number";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, photo_uri TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().get(0).equals(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
            // The caller's selection is replaced by an exact match on the stored number, while the
            // phone's PhoneLookup matches numbers loosely, so a differently formatted number found
            // there is missed here.
            selection = NUMBER + "=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the call screens never delete contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the call screens never change contacts");
    }
}

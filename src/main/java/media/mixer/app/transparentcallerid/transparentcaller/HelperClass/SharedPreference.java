/*
 * Stores boolean and int settings in the private "Setting" preference file through static helpers
 * that take a Context on each call, with the key names kept as public constants. Every helper
 * reopens the file and assigns it to the shared static preferences field before it reads or
 * writes, so no setup call is needed first. A lazily created singleton is also offered through
 * getInstance.
 */
package media.mixer.app.transparentcallerid.transparentcaller.HelperClass;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    public static String PRE_NAME = "Setting";
    /**
     * Each helper reassigns this before using it, so reading it before any helper has run yields
     * null.
     */
    public static SharedPreferences preferences;

    public static String KEY_SELECTED_POSITION = "selected_position";

    public static String MAIN_ON_KEY = "main_on";
    public static String MAIN_OFF_KEY = "main_off";

    public static String INCOMING_ON_KEY = "incoming_on";
    public static String INCOMING_OFF_KEY = "flash_off";

    public static String OUTGOING_ON_KEY = "outgoing_on";
    public static String OUTGOING_OFF_KEY = "outgoing_off";

    public static String FLASH_ON_KEY = "flash_on";
    public static String FLASH_OFF_KEY = "incoming_off";

    /**
     * commit writes synchronously, and its success result is dropped.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
        preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Returns the stored flag, or defaultValue when the key is absent.
     */
    public static Boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        // Only the key's presence is checked, so a key stored with any type counts.
        if (preferences.contains(key)) {
            return true;
        }
        return false;
    }

    public static void setValue(Context context, String key, int value) {
        preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Returns defaultValue when the key is absent; for example, getValue(ctx,
     * KEY_SELECTED_POSITION, 0) gives 0 before any setValue.
     */
    public static int getValue(Context context, String key, int defaultValue) {
        preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }


    public static SharedPreference instance = null;


    /**
     * The first call with a non-null context builds the instance from the application context.
     * Later calls return that instance even when passed null. A null context before the first
     * build throws IllegalStateException.
     */
    public    static SharedPreference getInstance( Context context ) {
        if( instance != null ) {
            return instance;
        }
        if( context != null ) {
            instance = new SharedPreference( context.getApplicationContext() );
            return instance;
        } else {
            throw new IllegalStateException( SharedPreference.class.getSimpleName() + " is not initialized, call getInstance(Context) with a VALID Context first." );
        }

    }

    public SharedPreference( Context context ) {
    }


}

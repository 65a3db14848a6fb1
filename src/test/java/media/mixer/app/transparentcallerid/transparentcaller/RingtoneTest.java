/*
 * Tests the ringtone list against real files. Before each test, three empty files are put in the
 * external Ringtones folder and the screen is built, so its onCreate lists them. Helpers type into
 * the search box and build single row views from the list's adapter, to read a name or to tick a
 * box. The tests check filtering, playing a tapped file, and making a ticked file the phone's
 * ringtone both with and without the write permissions.
 */
package media.mixer.app.transparentcallerid.transparentcaller;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Activity_Calling_Ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES);
    private Activity_Calling_Ringtone screen;
    private ListView list;

    @Before
    public void phoneHoldsAudioFiles() throws IOException {
        folder.mkdirs();
        for (String name : new String[]{"Bell.mp3", "Chime.ogg", "Ring two.mp3"}) {
            new File(folder, name).createNewFile();
        }
        // The screen is built after the files exist, because the list is read only once, in
        // onCreate.
        screen = Robolectric.buildActivity(Activity_Calling_Ringtone.class).setup().get();
        list = (ListView) screen.findViewById(R.id.ringtones);
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.search)).setText(text);
    }

    private String songName(int row) {
        // getView with a null convertView builds a fresh row each time, so the row shows the
        // adapter's current data for that position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.songname)).getText().toString();
    }

    private void tick(int row) {
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void searchNarrowsTheRowsAndAnEmptySearchBringsThemAllBack() {
        // Matching ignores case and looks only at the file name: every path contains the folder
        // name Ringtones, yet Bell.mp3 and Chime.ogg are left out.
        search("RING");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ring two.mp3", songName(0));
        search("");
        assertEquals(3, list.getAdapter().getCount());
        // With all rows back, the sorted order holds as Bell.mp3, Chime.ogg, Ring two.mp3, so
        // Chime.ogg is row 1.
        assertEquals("Chime.ogg", songName(1));
    }

    @Test
    public void tapPlaysTheFileInThePlayerAndRemembersIt() {
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
        Intent played = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        // Row 1 is Chime.ogg; it reaches the player as a content URI from the app's provider,
        // while the preference keeps its absolute path.
        assertEquals("content://media.mixer.app.transparentcallerid.provider/ringtones/Chime.ogg", played.getDataString());
        assertEquals(new File(folder, "Chime.ogg").getAbsolutePath(),
                app.getSharedPreferences("MyPref", 0).getString("selected_position", null));
    }

    @Test
    public void tickWithThePermissionsMakesThatFileTheRingtone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // The search leaves one row, so row 0 is Ring two.mp3.
        search("two");
        tick(0);
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).isChecked());
        ShadowContentResolver.InsertStatement inserted = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(new File(folder, "Ring two.mp3").getAbsolutePath(), inserted.getContentValues().get(MediaStore.MediaColumns.DATA));
        assertEquals(true, inserted.getContentValues().get(MediaStore.Audio.Media.IS_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone is the inserted media row with an id appended, so removing the id
        // gives back the insert's URI.
        assertEquals(inserted.getUri(), ContentUris.removeId(ringtone));
    }

    @Test
    public void tickWithoutStoragePermissionAsksForIt() {
        tick(0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Without the grant, the default ringtone stays unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}

/*
 * Builds one unselected row for each entry of the external storage Ringtones folder, sorted by
 * path. It hands the rows to Calling_Ringtone_Adapter for the ListView and passes the search box's
 * full text to the adapter's filter after every edit.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Adapters.Calling_Ringtone_Adapter;
import media.mixer.app.transparentcallerid.transparentcaller.Model.RingtoneModel;

/**
 * Lists the audio files of the phone's public Ringtones folder, with a search box that narrows the
 * list by file name.
 */
public class Activity_Calling_Ringtone extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_ringtone);

        ArrayList<RingtoneModel> ringtones = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and then the list
        // stays empty and the screen shows no rows.
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES).listFiles();
        if (files != null) {
            // File compares by path string, and every entry shares one folder, so entries sort by
            // name: Bell.mp3, then Chime.ogg, then Ring two.mp3.
            Arrays.sort(files);
            for (File file : files) {
                RingtoneModel ringtone = new RingtoneModel();
                ringtone.setSongPath(file.getAbsolutePath());
                ringtone.setSelected(false);
                ringtones.add(ringtone);
            }
        }

        final Calling_Ringtone_Adapter adapter = new Calling_Ringtone_Adapter(this, ringtones);
        ((ListView) findViewById(R.id.ringtones)).setAdapter(adapter);
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole text rather than the change, so clearing the box passes an
                // empty string and every row comes back.
                adapter.filter(s.toString());
            }
        });
    }
}

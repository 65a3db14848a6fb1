/*
 * Loads the saved settings into shared static fields, asks for the call permissions, then wires
 * three kinds of control. The torch switch writes its state both to the static torchOn and to the
 * saved preferences. The theme grid saves the picked index and its end-call icon, and two buttons
 * open the ringtone list or the call preview. Loading must come first, because the switch and the
 * grid show what loadPref put in the statics.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Adapters.Calling_Theme_Adapter;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.Preference;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.SharedPreference;
import media.mixer.app.transparentcallerid.transparentcaller.Utils;

/**
 * The launcher screen: the torch switch, the call theme grid, and the ways to the ringtone screen
 * and the call screen preview.
 */
public class Setting_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True when the call screens turn the camera's torch on.
     */
    public static boolean torchOn;
    private static final int PERMISSION_REQUEST_CODE = 2;

    /**
     * These arrays run in parallel: index i of image_theme is the picture in the grid, and index i
     * of image_themecut is the end-call icon saved when i is picked.
     */
    private final int[] image_theme = {R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3};
    private final int[] image_themecut = {R.drawable.theme_cut_1, R.drawable.theme_cut_2, R.drawable.theme_cut_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Preference.getInstanse().loadPref(getApplicationContext());

        // What the call screens and receivers need: the camera, the call state and number, the
        // contacts, and ending a call.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS}, PERMISSION_REQUEST_CODE);

        Switch torch = findViewById(R.id.torch);
        // The switch is checked before its listener is attached, so showing the loaded state
        // writes nothing back.
        torch.setChecked(torchOn);
        torch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                torchOn = isChecked;
                // Saved as well as kept in the static, so a later loadPref, even in a new process,
                // brings the choice back.
                SharedPreference.setBooleanValue(Setting_Activity.this, SharedPreference.FLASH_ON_KEY, isChecked);
            }
        });
        findViewById(R.id.ringtone).setOnClickListener(this);
        findViewById(R.id.preview).setOnClickListener(this);

        final Calling_Theme_Adapter adapter = new Calling_Theme_Adapter(this, image_theme, image_themecut);
        GridView themes = findViewById(R.id.themes);
        themes.setAdapter(adapter);
        themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The call screens show "RejectIcon" on their end-call button.
                Utils.selectedThemePosition = position;
                // commit writes synchronously, so the icon URI and the index are stored before
                // anything reads them; for position 1 the URI ends with the resource id of
                // theme_cut_2.
                getSharedPreferences("CallingTheme", MODE_PRIVATE).edit()
                        .putString("RejectIcon", "android.resource://" + getPackageName() + "/" + image_themecut[position])
                        .putInt(Preference.THEME_POSITION_KEY, position)
                        .commit();
                // Redraws the grid so that the picked-theme marker moves to the new position.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the ringtone and preview views have this listener, so any other id means the
        // preview.
        if (v.getId() == R.id.ringtone) {
            startActivity(new Intent(this, Activity_Calling_Ringtone.class));
        } else {
            startActivity(new Intent(this, Outgoing_Call_Preview_Activity.class));
        }
    }
}

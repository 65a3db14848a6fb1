/*
 * Lists ringtone files as rows showing each file name and a checkbox, filters them by file name,
 * and makes a chosen file the device's default ringtone through MediaStore. Checking a box inserts
 * a MediaStore audio row for the file and sets it as the default ringtone; on Android M and later
 * this waits until the storage and system-settings permissions are granted. Tapping a row marks
 * it, stores its path in "MyPref", and opens the file in an external audio player. getView applies
 * the ringtone again for any row whose path matches the stored one. The context and the shown list
 * are static, so all instances share them.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Activity_Calling_Ringtone;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.SharedPreference;
import media.mixer.app.transparentcallerid.transparentcaller.Model.RingtoneModel;

public class Calling_Ringtone_Adapter extends BaseAdapter {

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static, so shared by all instances. It holds the last checked position, or -1 after an
     * uncheck.
     */
    static int selected_position = -1;
    private static Context mContext;
    private static ArrayList<RingtoneModel> mRingtoneArraylist;
    Boolean mCheckvalue;
    LayoutInflater mlayoutInflater;
    ArrayList<RingtoneModel> mAllRingtoneArraylist;
    SharedPreferences pref;
    /**
     * The key in pref under which the tapped row's song path is stored. getView compares each
     * row's path against that stored value.
     */
    String KEY_SELECTED_POSITION = "selected_position";
    Activity activity;

    /**
     * mAllRingtoneArraylist is the caller's own list, while mRingtoneArraylist is a copy. The copy is
     * static, so setRingtone always indexes into the list of the most recently constructed
     * adapter.
     */
    public Calling_Ringtone_Adapter(Context context, ArrayList<RingtoneModel> mRingtoneArraylist) {
        mContext = context;
        mAllRingtoneArraylist = mRingtoneArraylist;
        this.mRingtoneArraylist = new ArrayList<>();
        this.mRingtoneArraylist.addAll(mRingtoneArraylist);
        mlayoutInflater = LayoutInflater.from(mContext);
        pref = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The context must be an Activity, or this cast throws ClassCastException. The permission
        // calls need an Activity.
        activity = (Activity) context;

    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When a rationale should be shown, only a toast appears and no request is made. Otherwise the
     * system dialog is shown. In both cases the ringtone is not set on this check, so the box has
     * to be checked again after the permission is granted.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(mContext, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Position indexes the static shown list, so it must be a row that is on screen now. Any
     * MediaStore row with the same DATA path is deleted first, so choosing the same file again
     * replaces its row instead of adding another. The new row is marked as a ringtone only. If the
     * insert returns null, a toast is shown and the default ringtone is left unchanged.
     */
    public static void setRingtone(int position, String songName) {
        File mFile = new File(mRingtoneArraylist.get(position).getSongPath());
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(MediaStore.MediaColumns.DATA, mFile.getAbsolutePath());
        mContentValues.put(MediaStore.MediaColumns.TITLE, songName);
        mContentValues.put(MediaStore.MediaColumns.SIZE, 215454);
        mContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        mContentValues.put(MediaStore.Audio.Media.DURATION, 230);
        mContentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        mContentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        mContentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
        mContentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(mFile.getAbsolutePath());

        mContext.getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{mFile.getAbsolutePath()});
        Uri newUri = mContext.getContentResolver().insert(mUri, mContentValues);
        if (newUri == null) {
            Toast.makeText(mContext, "Not supported!", Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
        }
    }

    /**
     * Matches case-insensitively, using the default locale, against the file name only, not the
     * full path. Empty text restores every entry. The shown copy is cleared and refilled from the
     * caller's list, so getView and setRingtone index the rows on screen.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        mRingtoneArraylist.clear();
        if (charText.length() == 0) {
            mRingtoneArraylist.addAll(mAllRingtoneArraylist);
        } else {
            for (RingtoneModel mRingtoneModel : mAllRingtoneArraylist) {
                File mFile = new File(mRingtoneModel.getSongPath());
                String name = mFile.getName().toLowerCase(Locale.getDefault());
                if (name.contains(charText)) {
                    mRingtoneArraylist.add(mRingtoneModel);
                }
            }
        }
        notifyDataSetChanged(); //allows the list to refresh itself and show items on the screen
    }

    @Override
    public int getCount() {

        return mRingtoneArraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mRingtoneArraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so an item's id changes whenever filter reorders or shrinks the
        // list.
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored. Each row's listeners
     * therefore capture their own fresh views and their own position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_ring_item, parent, false);
        final Holder mHolder = new Holder();

        mHolder.mPlay = itemView.findViewById(R.id.play);
        mHolder.mSongName = itemView.findViewById(R.id.songname);
        mHolder.checkBox = itemView.findViewById(R.id.checkbox);
        mHolder.item = itemView.findViewById(R.id.layout);


        // Kept final because both listeners below capture it and change its selected flag.
        final RingtoneModel mRingtoneModel = mRingtoneArraylist.get(position);
        final File mFile = new File(mRingtoneArraylist.get(position).getSongPath());
        final String songName = mFile.getName();

        mHolder.mSongName.setText(songName);

        try {
            // The contains check ensures getString does not return its null default here. On a
            // match, drawing the row again runs setRingtone's MediaStore delete and insert and
            // resets the default ringtone. Any failure, for example a missing write permission, is
            // swallowed and the row is then not marked as selected.
            if (pref.contains(KEY_SELECTED_POSITION) && pref.getString(KEY_SELECTED_POSITION, null).equals(mRingtoneArraylist.get(position).getSongPath())) {
                setRingtone(position, songName);
                mRingtoneModel.setSelected(true);
            }

        } catch (Exception e) {
        }

        // This is set before the listener is attached, so restoring the state here does not
        // trigger onCheckedChanged.
        mHolder.checkBox.setChecked(mRingtoneModel.getSelected());


        mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On Android M and later, the storage permission is needed first and then the
                // system-settings write permission. If either is missing, the user is sent to
                // grant it and the row is not marked. Checking one row does not clear the others.
                // notifyDataSetChanged redraws every row, which runs getView again for each.
                if (b) {
                    selected_position = position;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkPermission()) {
                            requestPermission();
                        } else {

                            if (!Settings.System.canWrite(mContext.getApplicationContext())) {
                                // Opens this package's write-settings screen. The ringtone is set
                                // only on a later check, once canWrite returns true.
                                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                        .setData(Uri.parse("package:" + mContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                setRingtone(position, songName);
                                mRingtoneModel.setSelected(true);
                            }
                        }
                    } else {
                        setRingtone(position, songName);
                        mRingtoneModel.setSelected(true);
                    }
                } else {
                    selected_position = -1;
                    mRingtoneModel.setSelected(false);
                }
                notifyDataSetChanged();
            }
        });

        mHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Only the models are cleared here. Other rows' checkboxes show the change
                    // when the list is next redrawn.
                    for (int i = 0; i < mRingtoneArraylist.size(); i++) {
                        mRingtoneArraylist.get(i).setSelected(false);
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    String url = mRingtoneArraylist.get(position).getSongPath();

                    File file = new File(Uri.parse(url).getPath());

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android M and later, the file is shared through a FileProvider whose
                        // authority is the package name plus ".provider", with a read grant for
                        // the player. Older versions pass a plain file URI.
                        uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                                .getPackageName() + ".provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uri, "audio/*");

                    // If the box was unchecked, this fires the checked listener above, which goes
                    // through the same permission steps and setRingtone.
                    mHolder.checkBox.setChecked(true);
                    mRingtoneModel.setSelected(true);

                    mCheckvalue = true;

                    SharedPreference.setValue(mContext, SharedPreference.KEY_SELECTED_POSITION, position);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(KEY_SELECTED_POSITION, mRingtoneModel.getSongPath());
                    // commit writes synchronously, so the path is saved before the player is
                    // started. Only ActivityNotFoundException is caught, for when no app can play
                    // the file.
                    editor.commit();
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        return itemView;
    }


    /**
     * A new holder is made for each getView call and is never stored as a view tag.
     */
    public static class Holder {
        ImageView mPlay;
        TextView mSongName;
        CheckBox checkBox;
        LinearLayout item;
    }
}

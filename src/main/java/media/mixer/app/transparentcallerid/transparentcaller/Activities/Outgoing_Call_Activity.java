/*
 * Shows an in-call screen over a live camera preview, with the called number, the contact name, a
 * running call timer and buttons that act on the phone call. onCreate inflates the layout, loads
 * preferences, reads the number from the launching intent, binds the views and camera through IDs,
 * opens the database and wires the buttons. It then lets the window appear over the lock screen,
 * schedules a circular reveal for the first layout pass, and registers a call-state listener that
 * closes the screen when the phone goes idle. onResume fills in the number and name and starts the
 * timer. onDestroy releases the camera and unregisters the listener.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.CameraPreview;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.CMethods;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.DBHelper;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.Preference;

public class Outgoing_Call_Activity extends Activity implements View.OnClickListener {

    /**
     * The view that the circular reveal animates. It is assigned in IDs, so it stays null until
     * onCreate has called IDs.
     */
    public FrameLayout rootLayout;
    /**
     * Set once in onCreate from the intent extra. onResume shows it and uses it to look up the
     * contact name and photo.
     */
    String incomingNumber;
    private Chronometer mCallDuration;
    private ImageView mContact, mFaceTime, mAddCall, mSpeaker, mKeypad, mMute, mEndCall;
    private TextView mContactNumber, mContactName;
    private SharedPreferences sharedPreferences;
    private DBHelper mDBHelper;
    private CameraPreview mCameraPreview;
    private FrameLayout rl_video_no_fullscreen;
    /**
     * Null when getCameraInstance could not open a camera. Every later use checks for null,
     * including the release in onDestroy.
     */
    private Camera mCamera;
    /**
     * Kept as a field because onDestroy must pass this same instance with LISTEN_NONE to stop the
     * callbacks.
     */
    private PhoneStateListener listener;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     * Without a camera (busy or refused) the screen shows no picture behind the caller.
     */
    private void IDs(Outgoing_Call_Activity outgoingCallActivity) {

        rootLayout = outgoingCallActivity.findViewById(R.id.contactpicture);
        rl_video_no_fullscreen = outgoingCallActivity.findViewById(R.id.rl_video_no_fullscreen);
        mCamera = getCameraInstance();

        if (mCamera != null) {
            // Torch mode is set only when Setting_Activity.torchOn is true; otherwise the camera
            // keeps its default flash mode.
            if (Setting_Activity.torchOn) {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(params);
            }


            // Turns the preview 90 degrees clockwise before the CameraPreview view is built and
            // added to the frame.
            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(outgoingCallActivity, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }

        mContactName = outgoingCallActivity.findViewById(R.id.contactname);
        mContactNumber = outgoingCallActivity.findViewById(R.id.contactnumber);
        mMute = outgoingCallActivity.findViewById(R.id.imgbtn_mute);
        mKeypad = outgoingCallActivity.findViewById(R.id.imgbtn_keypad);
        mSpeaker = outgoingCallActivity.findViewById(R.id.imgbtn_speaker);
        mAddCall = outgoingCallActivity.findViewById(R.id.imgbtn_addcall);
        mFaceTime = outgoingCallActivity.findViewById(R.id.imgbtn_facetime);
        mContact = outgoingCallActivity.findViewById(R.id.imgbtn_contact);
        mEndCall = outgoingCallActivity.findViewById(R.id.endcall);
        // The end-call icon comes from the URI string saved under "RejectIcon" in the
        // "CallingTheme" preferences.
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);

        mEndCall.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));

        mCallDuration = outgoingCallActivity.findViewById(R.id.duration);
    }

    /**
     * Grows rootLayout from radius 0 to the larger of its width and height over 1000 ms. For
     * example, a 1080x1920 view gets a final radius of 1920. The circle is centred on the view's
     * left and bottom edges, which are read in its parent's coordinates. Before layout these sizes
     * are all zero, so this method is called only from the global-layout listener in onCreate.
     */
    private void circularRevealActivity() {

        int cx = rootLayout.getLeft();
        int cy = rootLayout.getBottom();

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        Animator circularReveal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);
        }
        circularReveal.setDuration(1000);

        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        circularReveal.start();
    }

    /**
     * Camera.open can throw when the camera is in use or unavailable. The exception is swallowed
     * and null is returned, and every caller checks for that null.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Sends all seven buttons to this activity's onClick, which picks the action by view id. It
     * must run after IDs, because the button fields are null until then.
     */
    private void setOnClickListener() {
        mEndCall.setOnClickListener(this);
        mMute.setOnClickListener(this);
        mKeypad.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mAddCall.setOnClickListener(this);
        mFaceTime.setOnClickListener(this);
        mContact.setOnClickListener(this);
    }

    /**
     * Each branch runs inside its own try block and drops any exception, so a failed action leaves
     * the screen unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgbtn_contact:
                try {
                    // Opens the system picker for contact phone numbers. It is started with
                    // startActivity, not startActivityForResult, so no chosen contact comes back
                    // to this screen.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;

            case R.id.endcall:
                try {
                    // The timer is stopped before the hang-up. The call-state listener in onCreate
                    // then closes the screen once the phone reports idle.
                    mCallDuration.stop();
                    CMethods.cutCall(Outgoing_Call_Activity.this);
                } catch (Exception e) {
                }
                break;

            case R.id.imgbtn_keypad:
                try {
                    // ACTION_DIAL with no data opens the dialer without a number filled in.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    startActivity(i);
                } catch (Exception e) {
                }
                break;

            case R.id.imgbtn_mute:
                try {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    // The toggle follows the microphone's real state, not a stored flag, so it
                    // stays correct even if the mute was changed elsewhere. Both branches put the
                    // audio mode into MODE_IN_CALL first. After unmuting, the icon is ic_mute;
                    // after muting, it is ic_mute_off.
                    if (am.isMicrophoneMute()) {
                        am.setMode(AudioManager.MODE_IN_CALL);
                        am.setMicrophoneMute(false);
                        mMute.setImageResource(R.drawable.ic_mute);
                    } else {
                        am.setMode(AudioManager.MODE_IN_CALL);
                        am.setMicrophoneMute(true);
                        mMute.setImageResource(R.drawable.ic_mute_off);
                    }
                } catch (Exception ex) {
                }
                break;

            case R.id.imgbtn_speaker:
                try {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    if (am.isSpeakerphoneOn()) {
                        am.setMode(AudioManager.MODE_IN_CALL);
                        am.setSpeakerphoneOn(false);
                        mSpeaker.setImageResource(R.drawable.ic_speaker);
                    } else {
                        am.setMode(AudioManager.MODE_IN_CALL);
                        am.setSpeakerphoneOn(true);
                        // The state is read back after the change, so the icon switches to
                        // ic_speaker_off only when the speaker really turned on. If the system
                        // refuses the change, the old icon stays.
                        if (am.isSpeakerphoneOn()) {
                            mSpeaker.setImageResource(R.drawable.ic_speaker_off);
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same do_not_move animation for both entering and leaving.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_outgoing_call);

        // Loads the preferences before any later step reads them.
        Preference.getInstanse().loadPref(getApplicationContext());

        // The launching intent must carry extras. If the CMethods.INCOMING_NUMBER key is missing,
        // getString returns null and the number field stays empty.
        incomingNumber = getIntent().getExtras().getString(CMethods.INCOMING_NUMBER);
        IDs(Outgoing_Call_Activity.this);

        // Opened here because onResume reads the contact's photo URI from this database, and
        // onResume always runs after onCreate.
        mDBHelper = new DBHelper(this);
        mDBHelper.open();

        setOnClickListener();

        // These flags turn the screen on, keep it on, dismiss the keyguard and show the window
        // over the lock screen, so the call screen is visible on a locked device.
        Outgoing_Call_Activity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Runs only on first creation, not after recreation. The listener removes itself on the
        // first layout pass and starts the circular reveal. removeGlobalOnLayoutListener is the
        // name of the same call before API 16.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                circularRevealActivity();
                            }
                        });
            }
        }

        try {
            // The callback's incomingNumber parameter hides the field of the same name inside this
            // listener. CALL_STATE_IDLE means no call is active, so the screen finishes once the
            // call has ended.
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {

                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        finish();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null, and then no listener is registered. The
            // LISTEN_NONE call in onDestroy is guarded by the same check.
            if (manager != null)
                manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mContactNumber.setText(incomingNumber);
        // The name is looked up here and again on the next line. That second result is the key
        // used to find the photo URI in the database.
        mContactName.setText(CMethods.getCallerName(incomingNumber, Outgoing_Call_Activity.this));

        String imageUri = mDBHelper.getContactPhotoUri(CMethods.getCallerName(incomingNumber, Outgoing_Call_Activity.this));

        // When a URI is found, its stream is opened and closed at once, so only whether it can be
        // opened is tested. An IOException, including FileNotFoundException, is only printed.
        if (imageUri != null) {
            try {
                getContentResolver().openInputStream(Uri.parse(imageUri)).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // This runs on every resume, so the timer is started again whenever the screen comes back.
        // The format "%s" shows the elapsed time text as it is.
        mCallDuration.start();
        mCallDuration.setFormat("%s");

    }

    /**
     * Gives back the camera and stops hearing call states, which onCreate took for this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.release();
        }
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
            manager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }
}

/*
 * Shows a preview of the outgoing-call screen: the same camera background and torch rule, fixed
 * sample caller text, and the themed end-call icon. No telephony is involved. The end-call button
 * stops the timer and closes the preview, and onDestroy releases the camera.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Activities;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.CameraPreview;

public class Outgoing_Call_Preview_Activity extends AppCompatActivity {
    private CameraPreview mCameraPreview;
    private FrameLayout rl_video_no_fullscreen;
    private Camera mCamera;
    private FrameLayout rootLayout;
    private Chronometer mCallDuration;
    private TextView mContactNumber, mContactName;
    private ImageView mEndCall;
    private SharedPreferences sharedPreferences;

    /**
     * Returns null instead of throwing when the camera is in use or unavailable. onCreate and
     * onDestroy both check for that null.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outgoing_call_preview);
        sharedPreferences = getApplicationContext().getSharedPreferences("CallingTheme", MODE_PRIVATE);

        rootLayout = findViewById(R.id.contactpicture);
        rl_video_no_fullscreen = findViewById(R.id.rl_video_no_fullscreen);
        mCamera = getCameraInstance();

        // Without a camera (busy or refused) the preview shows no picture behind the caller.
        if (mCamera != null) {
            // Same torch rule as the real call screen: the torch is on only when
            // Setting_Activity.torchOn is true.
            if (Setting_Activity.torchOn) {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(params);
            }


            mCamera.setDisplayOrientation(90);
            mCameraPreview = new CameraPreview(this, mCamera);
            rl_video_no_fullscreen.addView(mCameraPreview);
        }

        mContactName = findViewById(R.id.contactname);
        mContactNumber = findViewById(R.id.contactnumber);

        // Fixed text, with no contact lookup.
        mContactNumber.setText("+ 91 123456789");
        mContactName.setText("User");

        mEndCall = findViewById(R.id.endcall);
        mEndCall.setImageURI(Uri.parse(sharedPreferences.getString("RejectIcon", "")));

        // The listener reads mCallDuration only when clicked. The field is assigned a few lines
        // below, still within onCreate, so it is set before any click can arrive.
        mEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallDuration.stop();
                finish();
            }
        });

        mCallDuration = findViewById(R.id.duration);
        mCallDuration.start();
        mCallDuration.setFormat("%s");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no camera was opened, so there is nothing to release in that case.
        if (mCamera != null) {
            mCamera.release();
        }
    }
}

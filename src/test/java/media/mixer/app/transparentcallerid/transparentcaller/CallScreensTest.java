/*
 * Drives the call screens end to end with Robolectric. Each test sends the system broadcast a real
 * phone would send and lets the main looper run the app's receiver. It then builds the activity
 * that was started and checks what that screen shows and what its buttons do. Before each test a
 * contacts provider holding Alice with number 5551234 is installed, so the name shown proves that
 * the number look-up worked. BusyCamera is a shadow that a test can opt into to make the camera
 * unavailable, and SettingActivityTest uses it too.
 */
package media.mixer.app.transparentcallerid.transparentcaller;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Incoming_Call_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Outgoing_Call_Activity;
import phone.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneHoldsAContact() {
        // phone.ContactsProvider is registered under the contacts authority, so the queries the
        // app makes through ContactsContract URIs reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        alice.put(ContactsProvider.NUMBER, "5551234");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, alice);
    }

    /** Opens the call screen that a receiver started, with the phone in the given call state. */
    private <T extends Activity> ActivityController<T> callScreen(Class<T> screen, int callState) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start; a null here means no screen was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started);
        // The call state is set before setup, so the screen is created seeing a call already in
        // progress rather than the idle state on which the call screens close.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        return controller.setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen, int id) {
        // Returns the resource id the drawable was loaded from, so the icon checks compare
        // R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void outgoingCallOpensTheCallScreenWhoseButtonsWork() {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        // Broadcasts are delivered on the main looper, so the looper must run before the receiver
        // has started anything.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Outgoing_Call_Activity> controller = callScreen(Outgoing_Call_Activity.class, TelephonyManager.CALL_STATE_OFFHOOK);
        Outgoing_Call_Activity screen = controller.get();
        assertEquals("5551234", text(screen, R.id.contactnumber));
        assertEquals("Alice", text(screen, R.id.contactname));
        CameraPreview preview = (CameraPreview) ((ViewGroup) screen.findViewById(R.id.rl_video_no_fullscreen)).getChildAt(0);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(screen, "mCamera"));
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake surface does not call its callbacks by itself, so the test plays the
        // surface's creation to every registered callback, CameraPreview among them.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertTrue(camera.isPreviewing());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each button toggles: the first click turns the audio setting on and swaps in the icon's
        // off variant, and the second click reverts both.
        screen.findViewById(R.id.imgbtn_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute_off, icon(screen, R.id.imgbtn_mute));
        screen.findViewById(R.id.imgbtn_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute, icon(screen, R.id.imgbtn_mute));

        screen.findViewById(R.id.imgbtn_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speaker_off, icon(screen, R.id.imgbtn_speaker));
        screen.findViewById(R.id.imgbtn_speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speaker, icon(screen, R.id.imgbtn_speaker));

        screen.findViewById(R.id.imgbtn_keypad).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
        // Destroying the surface, as when the screen is covered, must stop the preview without
        // releasing the camera, and creating it again must restart the preview.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceDestroyed(surface);
        }
        assertFalse(camera.isReleased());
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertTrue(camera.isPreviewing());
        screen.findViewById(R.id.imgbtn_contact).performClick();
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, shadowOf(screen).getNextStartedActivity().getType());

        assertFalse(screen.isFinishing());
        // End call only starts finishing; the camera is checked as released only after pause, stop
        // and destroy have run.
        screen.findViewById(R.id.endcall).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(camera.isReleased());
        Object telephony = shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE));
        // No call-state listener may remain after destroy; the shadow's listener list is read by
        // reflection.
        assertFalse(((Iterable<?>) ReflectionHelpers.callInstanceMethod(telephony, "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE))).iterator().hasNext());
    }

    /** The camera is taken by another app, so Camera.open throws as on a phone. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Thrown from every Camera.open() call while this shadow is active.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void callScreenOpensWithoutTheCameraWhenItIsBusy() {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Outgoing_Call_Activity> controller = callScreen(Outgoing_Call_Activity.class, TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("Alice", text(controller.get(), R.id.contactname));
        // Passes only if the screen opens and tears down without throwing while it has no camera.
        controller.pause().stop().destroy();
    }

    @Test
    public void ringingOpensTheIncomingScreenAfterTheDelay() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        // 499 ms after the ringing broadcast nothing has started, and one more millisecond, 500 ms
        // in all, starts the incoming screen, so the screen opens at the 500 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // The screen keeps the ringing state and shows the number from EXTRA_INCOMING_NUMBER
        // together with the contact name found for it.
        Incoming_Call_Activity screen = callScreen(Incoming_Call_Activity.class, TelephonyManager.CALL_STATE_RINGING).get();
        assertEquals("5551234", text(screen, R.id.contactnumber));
        assertEquals("Alice", text(screen, R.id.contactname));
    }

    @Test
    public void otherPhoneStatesOpenNothing() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // Three seconds is well past the 500 ms ringing delay, so a screen that was only late
        // would still show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Tests the launcher screen through the screens it starts. Each test clicks a control on its own
 * Setting_Activity, then builds the started activity from the recorded intent and checks it. The
 * torch and theme tests also prove that choices persist, by clearing a static field and letting
 * loadPref restore it from the saved preferences.
 */
package media.mixer.app.transparentcallerid.transparentcaller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Activity_Calling_Ringtone;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Outgoing_Call_Preview_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.Activities.Setting_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.HelperClass.Preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit creates the test class once per test, so each test gets a newly created settings
     * screen whose onCreate reloads the statics from the preferences.
     */
    private final Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();

    /** Opens the screen that the settings screen started last. */
    private Activity next(Class<? extends Activity> screen) {
        return started(screen).get();
    }

    private ActivityController<? extends Activity> started(Class<? extends Activity> screen) {
        // The intent is taken off the shadow's queue, so the same start cannot be opened twice.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private String previewFlashMode() {
        settings.findViewById(R.id.preview).performClick();
        // The preview screen's private camera is read by reflection; its flash mode shows whether
        // torchOn was applied when the screen opened.
        Camera camera = ReflectionHelpers.getField(next(Outgoing_Call_Preview_Activity.class), "mCamera");
        return camera.getParameters().getFlashMode();
    }

    @Test
    public void startAsksForTheCallPermissionsAndOpensTheOtherScreens() {
        assertTrue(Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS)));
        settings.findViewById(R.id.ringtone).performClick();
        next(Activity_Calling_Ringtone.class);
    }

    @Test
    public void torchSwitchSetsTorchModeOnCallScreensAndIsKept() {
        // A fresh screen with nothing saved has the torch off, so the preview's flash mode is
        // anything but torch.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, previewFlashMode());

        ((Switch) settings.findViewById(R.id.torch)).setChecked(true);
        // Flipping the switch runs its listener, which sets torchOn, so the next preview opened
        // asks for torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, previewFlashMode());

        Setting_Activity.torchOn = false;
        Preference.getInstanse().loadPref(RuntimeEnvironment.getApplication());
        // loadPref brought true back from the saved preferences after the static was cleared, so
        // the switch's choice lasts beyond the screen.
        assertTrue(Setting_Activity.torchOn);
    }

    @Test
    public void pickedThemeIsMarkedAloneAndItsIconIsOnTheEndCallButton() {
        GridView themes = (GridView) settings.findViewById(R.id.themes);
        shadowOf(themes).performItemClick(1);

        // Clearing the static makes the second screen rely on the saved index that its onCreate
        // loads.
        Utils.selectedThemePosition = -1;
        Setting_Activity restarted = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        GridView shown = (GridView) restarted.findViewById(R.id.themes);
        for (int i = 0; i < shown.getCount(); i++) {
            View marker = shown.getAdapter().getView(i, null, shown).findViewById(R.id.theme_selected);
            // Only position 1, the theme clicked above, shows the picked marker; the others are
            // gone, not just invisible.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, marker.getVisibility());
        }

        settings.findViewById(R.id.preview).performClick();
        ImageView endCall = (ImageView) next(Outgoing_Call_Preview_Activity.class).findViewById(R.id.endcall);
        // Index 1 of the cut icons is theme_cut_2, which the preview puts on its end-call button.
        assertEquals(R.drawable.theme_cut_2, shadowOf(endCall.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void previewShowsTheSampleCallerOverTheCameraAndEndCallClosesIt() {
        settings.findViewById(R.id.preview).performClick();
        ActivityController<? extends Activity> controller = started(Outgoing_Call_Preview_Activity.class);
        Activity preview = controller.get();
        // The preview shows this fixed sample number and name, not a looked-up contact.
        assertEquals("+ 91 123456789", ((TextView) preview.findViewById(R.id.contactnumber)).getText().toString());
        assertEquals("User", ((TextView) preview.findViewById(R.id.contactname)).getText().toString());
        assertTrue(((android.view.ViewGroup) preview.findViewById(R.id.rl_video_no_fullscreen)).getChildAt(0) instanceof CameraPreview);

        preview.findViewById(R.id.endcall).performClick();
        assertTrue(preview.isFinishing());
        // The camera is read before teardown so that its shadow can still be checked once the
        // screen is destroyed.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    @Config(shadows = CallScreensTest.BusyCamera.class)
    public void previewOpensWithoutTheCameraWhenItIsBusy() {
        settings.findViewById(R.id.preview).performClick();
        // Passes only if the preview opens and tears down without throwing while Camera.open
        // fails.
        started(Outgoing_Call_Preview_Activity.class).pause().stop().destroy();
    }
}

package phone;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone ending a call. Robolectric's TelecomManager.endCall does nothing; on a
 * phone the call ends and the call state goes back to idle, which this does for the telephony
 * service of the context that asked, so that its call-state listeners hear it.
 */
@Implements(TelecomManager.class)
public class EndingTelecomManager extends ShadowTelecomManager {

    @RealObject
    private TelecomManager telecomManager;

    @Implementation
    @Override
    public boolean endCall() {
        Context context = ReflectionHelpers.getField(telecomManager, "mContext");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // This always reports success, even when no call is in progress, whereas the phone's
        // endCall returns false when there is no call to end.
        return true;
    }
}

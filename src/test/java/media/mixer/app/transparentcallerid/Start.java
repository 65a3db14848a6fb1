/*
 * Looks up the launcher activity through the package manager and builds it through Robolectric's
 * create, start and resume steps. It then walks the content view depth-first, printing one line
 * for each visible view and adding two spaces of indent for each level.
 */
package media.mixer.app.transparentcallerid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the phone: the launcher activity that the manifest names
 * opens, as when the app's icon is tapped, and what its screen shows is printed.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent rather than being named here, so the test follows
        // whichever activity the manifest marks as the launcher.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // A switch is both a CompoundButton and a TextView, so its line gets the on or off state
        // and then its quoted text, for example Switch #torch [off] followed by its label.
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

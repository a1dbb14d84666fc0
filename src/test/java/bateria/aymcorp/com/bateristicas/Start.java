package bateria.aymcorp.com.bateristicas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: starts the app's launcher entry under Robolectric, lets the main
 * looper run and prints the texts of the first screen. Not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Running this class through JUnitCore lets its RunWith annotation set up the Robolectric
     * environment that start() needs. The process exits with 0 only when start() finished without
     * failure. Otherwise each failure's stack trace goes to standard error and the exit status is
     * 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so whatever the manifest marks as
        // the launcher entry is built, not a fixed class.
        Class<? extends Activity> entry = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(entry, launch).setup().get();
        // idleFor advances the paused main looper's clock by five seconds, running tasks posted
        // with delays up to that point before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println(activity.getTitle());
        // android.R.id.content is the root that the activity's layout or a fragment replacing the
        // content is placed under.
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree depth-first in child order. It prints each TextView's text, buttons included
     * since Button extends TextView, and descends into groups. Other views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

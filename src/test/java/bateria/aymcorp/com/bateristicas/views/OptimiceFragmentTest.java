/*
 * Robolectric tests of the optimizer screen. Before each test three packages are installed, and
 * the screen is created with a watcher that records every name it shows. The looper is then idled
 * until the action button exists. The tests cover the scan shown in package-manager order, and the
 * percentage rule based on the last-pass time stored in "app_config". They also cover the
 * confirmed pass with its ad, progress, status and stored time, and both ways back.
 */
package bateria.aymcorp.com.bateristicas.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bateria.aymcorp.com.bateristicas.R;

@RunWith(RobolectricTestRunner.class)
public class OptimiceFragmentTest {
    /**
     * One day in milliseconds, used to place the stored last-pass time whole days in the past or
     * future.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Labels of every installed package in getInstalledPackages order, the three added here
     * included. The scan must show exactly this list.
     */
    private final List<String> labels = new ArrayList<>();
    /**
     * Every non-empty text the app-name view took, in order.
     */
    private final List<String> shownNames = new ArrayList<>();
    private DonutProgress donut;

    @Before
    public void installApps() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Each added package gets only a package name and a non-localized label, which
        // getApplicationLabel returns.
        for (String label : new String[]{"Notas", "Mapas", "Radio"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + label.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(pm).installPackage(info);
        }
        // Read back after installing, so the expected list holds every package Robolectric
        // reports, in the order the screen should see.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            labels.add(pm.getApplicationLabel(info.applicationInfo).toString());
        }
    }

    /**
     * Alternates 20 ms of real sleep, letting any work off the main thread progress, with 100 ms
     * of simulated main-looper time. It stops after at most 10 real seconds and fails if the
     * condition still does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the optimizer, records every name the card shows, and waits for the results. */
    private OptimiceFragment scanned() throws InterruptedException {
        ActivityController<OptimiceFragment> controller = Robolectric.buildActivity(OptimiceFragment.class).create();
        OptimiceFragment activity = controller.get();
        donut = activity.findViewById(R.id.pbAplicaciones);
        // Added after create() but before start(), so names set from start() onward are recorded.
        // Empty texts are skipped.
        activity.appNameView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) shownNames.add(s.toString());
            }
        });
        // postCreate(null) matches a first creation with no saved state.
        controller.start().postCreate(null).resume().visible();
        // The tests treat a non-null actionButton as the end of the scan.
        idleUntil(() -> activity.actionButton != null);
        return activity;
    }

    private static String percentage(OptimiceFragment activity) {
        // The percentage is the results container's second child, a TextView reading, for example,
        // "67%".
        return ((TextView) activity.mainContainer.getChildAt(1)).getText().toString();
    }

    /**
     * Writes under the key the screen reads, so it must run before scanned() builds the screen.
     */
    private static void setLastPass(long time) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .edit().putLong("ultima_actualizacion", time).commit();
    }

    @Test
    public void scanPassesEveryAppAndShowsTheResults() throws InterruptedException {
        OptimiceFragment activity = scanned();

        assertEquals(labels, shownNames);
        // The donut must count one step per app, with its max equal to the app count.
        assertEquals(labels.size(), donut.getProgress());
        assertEquals(labels.size(), donut.getMax());
        assertEquals(3, activity.mainContainer.getChildCount());
        assertEquals(activity.getString(R.string.se_puede_optimizar),
                ((TextView) activity.mainContainer.getChildAt(0)).getText().toString());
        // With no stored pass, 67% is expected.
        assertEquals("67%", percentage(activity));
        assertEquals(activity.getString(R.string.optimizar_ahora), activity.actionButton.getText().toString());
        // The banner is recognised by its view id name in the banner's load log line.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("banner adViewOptimize")));
    }

    @Test
    public void percentageCountsWholeDaysSinceTheLastPassOrIsRandomOutsideZeroToHundred() throws InterruptedException {
        // 3.5 days ago counts as 3 whole days, so "3%".
        setLastPass(System.currentTimeMillis() - 3 * DAY - DAY / 2);
        assertEquals("3%", percentage(scanned()));

        // Five days ahead gives a negative day count, outside 0 to 100, so a random value strictly
        // between 70 and 100 is expected.
        setLastPass(System.currentTimeMillis() + 5 * DAY);
        int random = Integer.parseInt(percentage(scanned()).replace("%", ""));
        assertTrue(random > 70 && random < 100);
    }

    @Test
    public void confirmedPassRunsOverEveryAppStoresItsTimeAndGoesBack() throws InterruptedException {
        OptimiceFragment activity = scanned();
        Button optimize = activity.actionButton;

        optimize.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling must leave the three result children, with the same button as the third.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.mainContainer.getChildCount());
        assertEquals(optimize, activity.mainContainer.getChildAt(2));

        // Cleared so the names shown by the pass itself can again be compared with the labels.
        shownNames.clear();
        optimize.performClick();
        // Taken before confirming, so the stored time must be at or after it.
        long before = System.currentTimeMillis();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After one idle, the interstitial must have shown and the status must read running.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("shown")));
        assertEquals(activity.getString(R.string.app_status) + " " + activity.getString(R.string.app_status_running),
                activity.appCountView.getText().toString());
        // The percentage slot now holds an ArcProgress. The fourth child must be 50 dp tall,
        // converted to pixels with the screen density.
        ArcProgress arc = (ArcProgress) activity.mainContainer.getChildAt(1);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (50 * density), activity.mainContainer.getChildAt(3).getLayoutParams().height);

        String fin = activity.getString(R.string.app_status) + " " + activity.getString(R.string.app_status_fin);
        // Waits for the finished status. The pass must then have shown each label again in order,
        // and the arc must stand at 100.
        idleUntil(() -> fin.equals(activity.appCountView.getText().toString()));
        assertEquals(labels, shownNames);
        assertEquals(100, arc.getProgress());
        // The default of 0 would fail the check, so the pass must have written the key.
        long stored = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE).getLong("ultima_actualizacion", 0);
        assertTrue(stored >= before);

        // Once the pass is done, the fourth child is the back button, and clicking it finishes the
        // activity.
        Button back = (Button) activity.mainContainer.getChildAt(3);
        assertEquals(activity.getString(R.string.btn_volver), back.getText().toString());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upButtonGoesBack() {
        // setup() also creates the options menu, so the action bar and its home item exist.
        OptimiceFragment activity = Robolectric.buildActivity(OptimiceFragment.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(activity.isFinishing());

        // The home-as-up bit must be set, and clicking android.R.id.home must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

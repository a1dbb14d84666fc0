/*
 * Robolectric tests of the launcher screen, each building MainActivity from the manifest's launch
 * intent. They cover the consent gate kept in the "acceso" preferences, the intents the menu
 * buttons start, the analytics start on launch, and the interstitial's show-and-reload cycle. Ad
 * and analytics effects are read back from Robolectric's captured log, under the tags the ad and
 * analytics classes write.
 */
package bateria.aymcorp.com.bateristicas.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import bateria.aymcorp.com.bateristicas.R;
import bateria.aymcorp.com.bateristicas.views.OptimiceFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application with empty preferences, so the consent flag
     * is unset unless accept() runs first.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER entry. */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails before building anything if the manifest's launcher entry is not MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so onCreate's branch and any
        // fragment commit have happened on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void accept() {
        // commit() writes synchronously, so the flag is stored before launch() reads it in
        // onCreate.
        app.getSharedPreferences("acceso", Context.MODE_PRIVATE).edit().putBoolean("acceder", true).commit();
    }

    private static long shownAds() {
        // Counts captured log lines under tag "Ads" whose text contains "shown", which the
        // InterstitialAd here writes on each show of a loaded ad.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.contains("shown")).count();
    }

    @Test
    public void firstStartAsksForConsentAndAcceptOpensTheMenu() {
        MainActivity welcome = launch();
        // Without the flag the welcome fragment replaces the content, so the menu's button is
        // absent.
        assertNull(welcome.findViewById(R.id.btnOptimizar));

        welcome.findViewById(R.id.tvReadMore).performClick();
        Intent legal = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, legal.getAction());
        assertEquals("https", legal.getData().getScheme());

        // Accepting must store the flag and restart MainActivity. FLAG_ACTIVITY_CLEAR_TOP is
        // tested as a single bit because other flags may be set as well.
        welcome.findViewById(R.id.btnAceptar).performClick();
        assertTrue(app.getSharedPreferences("acceso", Context.MODE_PRIVATE).getBoolean("acceder", false));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A new activity built from that intent rereads the flag in onCreate and takes the menu
        // branch. A plain relaunch must also reach the menu.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(menu.findViewById(R.id.btnOptimizar));
        assertNull(menu.findViewById(R.id.btnAceptar));
        assertNotNull(launch().findViewById(R.id.btnMasInfo));
    }

    @Test
    public void menuButtonsDoTheirJobs() {
        accept();
        MainActivity menu = launch();

        // Each click queues one started intent, and getNextStartedActivity takes them in click
        // order.
        menu.findViewById(R.id.btnOptimizar).performClick();
        assertEquals(OptimiceFragment.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.btnCompartir).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the send_message string, one space, then url_app.
        assertEquals(menu.getString(R.string.send_message) + " " + menu.getString(R.string.url_app),
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu.findViewById(R.id.btnUsoBateria).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(menu).getNextStartedActivity().getAction());
        // With checkActivities(true), Robolectric throws for intents no activity resolves. The
        // second click therefore cannot reach a power-usage screen and is expected to show the
        // ussage_summary_error toast. The check is switched off again afterwards.
        shadowOf(app).checkActivities(true);
        menu.findViewById(R.id.btnUsoBateria).performClick();
        assertEquals(menu.getString(R.string.ussage_summary_error), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        menu.findViewById(R.id.btnMasInfo).performClick();
        Intent moreInfo = shadowOf(menu).getNextStartedActivity();
        assertEquals(MoreInfoFragment.class.getName(), moreInfo.getComponent().getClassName());
        // Builds the more-info screen from the intent the menu sent, and expects it to show
        // more_info_text.
        MoreInfoFragment info = Robolectric.buildActivity(MoreInfoFragment.class, moreInfo).setup().get();
        assertEquals(info.getString(R.string.more_info_text),
                ((TextView) info.findViewById(R.id.tvMoreInfo)).getText().toString());
    }

    @Test
    public void createStartsAnalytics() {
        // No accept() here, so collection is expected to start on the welcome branch too.
        launch();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("collection started")));
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndReloadsTenSecondsAfterClosing() throws Exception {
        accept();
        MainActivity activity = launch();
        // Up to 5 real seconds, the loop idles the main looper, asks for the ad again and sleeps
        // 20 ms, until exactly one show is logged.
        long deadline = System.currentTimeMillis() + 5000;
        while (shownAds() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            activity.showInterstitialAd();
            Thread.sleep(20);
        }
        assertEquals(1, shownAds());
        // The InterstitialAd here calls onAdClosed inside show(), so this time marks the close.
        long closed = System.currentTimeMillis();

        // Closing it used it up: nothing is shown until the reload, 10 s later, has finished.
        activity.showInterstitialAd();
        assertEquals(1, shownAds());
        // Polls in real time, up to 15 s after the close, until a second show is logged. A show
        // must not occur before 9.5 s have passed, which leaves half a second of slack on the 10 s
        // delay.
        while (shownAds() == 1 && System.currentTimeMillis() < closed + 15000) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            activity.showInterstitialAd();
        }
        assertEquals(2, shownAds());
        assertTrue(System.currentTimeMillis() - closed >= 9500);
    }
}

/*
 * Checks that the manifest registers RemoteNotificationsService for the messaging event action. It
 * also checks that a token carried in that event reaches the base class's onNewToken, which is
 * seen through that method's log line.
 */
package bateria.aymcorp.com.bateristicas.services.remote_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationsServiceTest {

    @Test
    public void newTokenFromTheMessagingEventReachesTheBaseClass() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(app.getPackageName())
                .putExtra("token", "token-123");

        // Resolving the action with the app's package set finds the service declared for it in the
        // manifest.
        ResolveInfo registered = app.getPackageManager().resolveService(event, 0);
        assertEquals(RemoteNotificationsService.class.getName(), registered.serviceInfo.name);

        // startCommand(0, 1) delivers the event intent with flags 0 and start id 1, where the
        // "token" extra is read.
        Robolectric.buildService(RemoteNotificationsService.class, event).create().startCommand(0, 1);

        // The token shows up under "FirebaseMessaging" only if the base onNewToken body ran.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .anyMatch(log -> log.msg.contains("token-123")));
    }
}

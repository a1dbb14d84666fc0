/*
 * Receives new Firebase messaging registration tokens and hands each one to the base service
 * unchanged.
 */
package bateria.aymcorp.com.bateristicas.services.remote_services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class RemoteNotificationsService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}

package de.nornelin.plugins.notifications;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/*
 *  Empfängt Firebase-Nachrichten und neue Tokens und reicht sie über den "WorkManager"
 *  zur asynchronen Verarbeitung im Hintergrund weiter.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Wird aufgerufen, wenn eine Nachricht empfangen wurde.
     *
     * @param remoteMessage  Enthält über getData() die übertragenen Daten als Map<String,String>.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a data map enqueue no work. Even so, createData keeps only
        // "de.nornelin.msg." keys, so the worker may receive none.
        if (remoteMessage.getData().size() > 0) {
            // Exec mode 0 here. The launch-intent path in NativPlugin uses 1.
            OneTimeWorkRequest userRequest = new OneTimeWorkRequest.Builder(NewMessageWorker.class)
                    .setInputData(NewMessageWorker.createData(remoteMessage.getData(), 0))
                    .build();
            WorkManager.getInstance().beginWith(userRequest).enqueue();
        }
    }

    /**
     * Wird aufgerufen, wenn der aktuelle Token aktualisiert wurde.
     */
    @Override
    public void onNewToken(String token) {
        // The token is sent from a worker because that worker waits until the menu and server
        // exist.
        sendRegistrationToServer(token);
    }

    /**
     * Verschickt das empfangene Token
     */
    private void sendRegistrationToServer(String token) {
        OneTimeWorkRequest userRequest = new OneTimeWorkRequest.Builder(SendRegistrationToServerWorker.class)
                .setInputData(SendRegistrationToServerWorker.createData(token))
                .build();
        WorkManager.getInstance().beginWith(userRequest).enqueue();
    }
}

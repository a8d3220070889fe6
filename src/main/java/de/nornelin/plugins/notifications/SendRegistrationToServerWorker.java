package de.nornelin.plugins.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.android.BaseActivity;

public class SendRegistrationToServerWorker extends Worker {
    private static final String TAG = "SRTSWorker";
    /**
     * Shared by createData and doWork. Both must use the same key.
     */
    private static final String KEY_TOKEN_ARG ="TOKEN";

    public SendRegistrationToServerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     *  Wartet bis der Server erreichbar ist und sendet die übergebene "TOKEN" Id.
     * @return Verschickt die Firebase-Notification Id des Gerätes an den Server
     */
    @Override
    @NonNull
    public Result doWork() {
        Data inputData = getInputData();
        String token = inputData.getString(KEY_TOKEN_ARG);
        Log.d(TAG, "Received new Notification-Token");
        // A null or empty token finishes as success, so WorkManager does not retry it.
        if(token == null || token.isEmpty())
            return Result.success();

        // Polls once per second with no time limit until both the menu and its server exist. An
        // interrupt (the work is stopped) ends the wait, and the work is to run again.
        while(BaseActivity.menuMaster == null || MenuMaster.server == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return Result.retry();
            }
        }

        if(BaseActivity.menuMaster != null && !token.isEmpty()) {
            // The token gets an "fcm:" prefix: "abc" is sent as "fcm:abc".
            String preparedToken = String.format("fcm:%s", token);
            BaseActivity.menuMaster.receiveNotificationID(preparedToken);
        }

        return Result.success();
    }

    /**
     * Statische Methode um ein {@link Data}-Objekt als {@code InputData} mit dem Schlüssel {@link #KEY_TOKEN_ARG} zu erzeugen
     * @param notificationToken Authentifizierungs-Token der Notification
     * @return {@code Data}-Objekt zum weiterleiten an den {@code setInputData(..)} des {@code OneTimeWorkRequest}
     */
    public static Data createData(String notificationToken) {
        // A null token is accepted here. doWork treats it as nothing to send.
        return new Data.Builder()
                .putString(KEY_TOKEN_ARG, notificationToken)
                .build();
    }
}

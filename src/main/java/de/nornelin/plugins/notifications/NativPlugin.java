/*
 * On app start, registers the default notification channel on newer Android versions, asks
 * Firebase for the instance token and queues a SendRegistrationToServerWorker with it, then queues
 * a NewMessageWorker with the launch intent's extras. The other lifecycle methods only call the
 * empty base methods. Everything is reached through NativImpl.baseActivity, so that activity must
 * already be set when appStarted runs.
 */
package de.nornelin.plugins.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.daltatra.plugins.notifications.R;
import de.nornelin.nativ.NativImpl;

/*
 *  Machen Sie alle Anpassungen hier.
 */
public class NativPlugin extends NativAndroidPlugin {
    private static final String TAG = "NotificatonsPlugin";

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void appStarted() {
        super.appStarted();

        // Notification channels exist only from Android O; older versions skip this block and post
        // without a channel.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NativImpl.baseActivity.getString(R.string.default_notification_channel_id);
            String channelName = NativImpl.baseActivity.getString(R.string.default_notification_channel_title);
            String description = NativImpl.baseActivity.getString(R.string.default_notification_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(description);

            NotificationManager notificationManager = NativImpl.baseActivity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The token arrives asynchronously; on failure only a warning is logged and no token is
        // sent during this start.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        // Sending is handed to a worker, which waits until the menu and its server
                        // exist before passing the token on.
                        OneTimeWorkRequest userRequest = new OneTimeWorkRequest.Builder(SendRegistrationToServerWorker.class)
                                .setInputData(SendRegistrationToServerWorker.createData(token))
                                .build();
                        WorkManager.getInstance().beginWith(userRequest).enqueue();
                    }
                });

        // An activity started without an intent or without extras queues no message work.
        Intent intent = NativImpl.baseActivity.getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Launch extras go through exec mode 1. createData keeps only "de.nornelin.msg." keys, so
        // unrelated extras yield an empty set that the worker ignores.
        OneTimeWorkRequest userRequest = new OneTimeWorkRequest.Builder(NewMessageWorker.class)
                .setInputData(NewMessageWorker.createData(bundle, 1))
                .build();
        WorkManager.getInstance().beginWith(userRequest).enqueue();
    }

    @Override
    public void appPaused() {
        super.appPaused();
    }

    @Override
    public void appRestarted() {
        super.appRestarted();
    }

    @Override
    public void appStopped() {
        super.appStopped();
    }
}

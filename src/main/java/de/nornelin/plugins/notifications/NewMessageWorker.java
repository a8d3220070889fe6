package de.nornelin.plugins.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.nornelin.nativ.NativImpl;
import de.nornelin.nativ.android.BaseActivity;

import java.util.Hashtable;
import java.util.Map;

/**
 *  Der NewMessageWorker baut eine Data-Klasse aus den {@code java.util.Map}-Daten des {@code RemoteMessage}
 *  Der Worker enthält Logik so lange zu Warten bis das {@link BaseActivity#menuMaster} Objekt bereit ist,
 *  um dann über diese Referenz den empfangenen Datensatz an den MenuMaster weiterzureichen.
 */
public class NewMessageWorker extends Worker {
    private static final String TAG = "NewMessageWorker";

    public NewMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Baut eine {@code Hashtable<String, String>} aus den Daten des {@code InputData} und reicht sie weiter
     *
     * @return immer {@code Result.success()}
     */
    @Override
    @NonNull
    public Result doWork() {
        Log.d(TAG, "Handle new Notification");
        Data inputData = getInputData();

        Hashtable<String, String> parsedData = new Hashtable<>();
        Map<String, Object> data = inputData.getKeyValueMap();
        // -1 when the key is absent, which disables delivery below.
        int execMode = inputData.getInt("_execMode", -1);
        // copy into Hashtable, leaving out the exec mode entry
        for (String key: data.keySet())
        {
            if (!key.equals("_execMode")) {
                // Every value reaches the menu as a string.
                parsedData.put(key, String.valueOf(data.get(key)));
            }
        }

        // Delivery needs a non-negative exec mode and at least one entry.
        if ((execMode > -1) && !parsedData.isEmpty()) {
            // wait until app initialization has set the menuMaster pointer
            while (BaseActivity.menuMaster == null) {
                try {
                    // Polls every 200 ms with no time limit. An interrupt (the work is stopped)
                    // ends the wait, and the work is to run again.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return Result.retry();
                }
            }
            // hand the data over on the UI thread
            NativImpl.baseActivity.runOnUiThread(() -> BaseActivity.menuMaster.receiveNotification(parsedData, execMode));
        }

        // runOnUiThread only posts the call, so success is reported before receiveNotification has
        // run.
        return Result.success();
    }

    /**
     * Statische Methode um ein {@link Data}-Objekt als {@code InputData} für den {@link NewMessageWorker} zu erzeugen
     * @param data Eingabedaten aus dem {@code RemoteMessage.getData()} Aufruf des {@link MyFirebaseMessagingService}
     * @return {@code Data}-Objekt zum weiterleiten an den {@code setInputData(..)} des {@code OneTimeWorkRequest}
     */
    public static Data createData(Map<String, ?> data, int execMode) {
        Data.Builder outputData = new Data.Builder();
        // "_execMode" is reserved. A payload key "de.nornelin.msg._execMode" maps onto the same key and
        // replaces this value.
        outputData.putInt("_execMode", execMode);
        for (String key: data.keySet())
            // only keys with the "de.nornelin.msg." prefix are passed on, without the prefix
            if (key.startsWith("de.nornelin.msg."))
                outputData.putString(key.substring(16), String.valueOf(data.get(key)));

        return outputData.build();
    }

    /**
     * Statische Methode um ein {@link Data}-Objekt als {@code InputData} für den {@link NewMessageWorker} aus den Extras der MainActivity zu erzeugen.
     * @param bundle Eingabedaten aus dem {@code Intent#getExtras} der Activity
     * @return {@code Data}-Objekt zum weiterleiten an den {@code setInputData(..)} des {@code OneTimeWorkRequest}
     */
    public static Data createData(Bundle bundle, int execMode) {
        Data.Builder outputData = new Data.Builder();
        outputData.putInt("_execMode", execMode);
        for (String key: bundle.keySet())
            if (key.startsWith("de.nornelin.msg."))
                outputData.putString(key.substring(16), String.valueOf(bundle.get(key)));

        return outputData.build();
    }
}

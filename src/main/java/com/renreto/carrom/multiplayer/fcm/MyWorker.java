/*
 * A WorkManager job that shows picture notifications. It rebuilds the string map that scheduleJob
 * stored, downloads the "img" URL on the worker thread, and hands the bitmap to
 * MyFirebaseMessagingService.showBigImageNotification. If the download fails, it posts the
 * text-only notification instead.
 */
package com.renreto.carrom.multiplayer.fcm;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyWorker extends Worker {
    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        // Data values come back as Object. Every value was a string when scheduleJob stored it, so
        // toString restores it unchanged.
        Iterator<Map.Entry<String, Object>> iter = data.getKeyValueMap().entrySet().iterator();
        Map.Entry<String, Object> entry;
        HashMap<String,String> payload = new HashMap<>();
        while (iter.hasNext()) {
            entry = iter.next();
            payload.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }

        try {
            String imageUrl = payload.get("img");
            // Blocking here is fine because doWork runs on a background thread.
            Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(imageUrl).submit().get();
            if (bitmap != null)
                MyFirebaseMessagingService.showBigImageNotification(getApplicationContext(), bitmap, payload);
        } catch (Exception e) {
            e.printStackTrace();
            // Removing "img" is required. Without it, showNotification would see the key, go back
            // to the picture path, fail again, and show nothing.
            payload.remove("img");
            MyFirebaseMessagingService.showNotification(getApplicationContext(), payload);
        }

        // The job reports success even after the fallback, so WorkManager never retries the
        // download.
        return Result.success();
    }
}

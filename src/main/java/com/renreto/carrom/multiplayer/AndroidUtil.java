package com.renreto.carrom.multiplayer;

import android.content.Context;

public class AndroidUtil {

    /**
     * Keeps the latest FCM token in the game's own preferences file, where the game reads its
     * settings through Gdx.app.getPreferences("carrom").
     */
    public static void updateFCMToken(Context context, String token) {
        // apply writes in the background; the new token can be read in memory right away.
        context.getSharedPreferences("carrom", Context.MODE_PRIVATE).edit().putString("FCM_TOKEN", token).apply();
    }
}

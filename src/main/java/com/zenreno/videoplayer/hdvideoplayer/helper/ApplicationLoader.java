package com.zenreno.videoplayer.hdvideoplayer.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application: keeps the application context and the preferences (the player's saved
 * position, "seekprogrss") where every screen and adapter can reach them.
 */
public class ApplicationLoader extends Application {

    public static Context applicationContext;
    public static SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        sharedPreferences = getSharedPreferences("videoplayer", Context.MODE_PRIVATE);
    }
}

package com.zenreno.videoplayer.hdvideoplayer.helper;

/**
 * Screen measures in pixels, from the application's display metrics.
 */
public class AndroidUtilites {

    public static int dp(float value) {
        return (int) Math.ceil(ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density * value);
    }

    public static int getScreenWidth() {
        return ApplicationLoader.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }
}

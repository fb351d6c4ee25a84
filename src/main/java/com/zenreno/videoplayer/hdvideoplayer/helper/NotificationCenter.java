package com.zenreno.videoplayer.hdvideoplayer.helper;

import java.util.ArrayList;

/**
 * Told on the main thread once MediaGalleryController has read the videos.
 */
public interface NotificationCenter {
    void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoArr);
}

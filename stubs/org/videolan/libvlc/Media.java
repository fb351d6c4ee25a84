/*
 * Stand-in for LibVLC's Media (see LibVLC): the file or uri that a MediaPlayer is to play.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final String location;

    public Media(LibVLC libVLC, String path) {
        location = path;
    }

    public Media(LibVLC libVLC, Uri uri) {
        location = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public void release() {
        // Only the location is held, and the player keeps its own reference.
    }
}

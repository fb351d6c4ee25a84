/*
 * Stand-in for LibVLC (org.videolan.libvlc): the served libvlc builds hold only Android native
 * libraries and another API, so they cannot load here. Nothing is decoded or drawn: MediaPlayer
 * reports what Android's MediaMetadataRetriever and MediaExtractor tell of the file and runs a
 * clock at the set rate. LibVLC itself only stands for the library instance.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public LibVLC(ArrayList<String> options) {
    }

    public void release() {
    }
}

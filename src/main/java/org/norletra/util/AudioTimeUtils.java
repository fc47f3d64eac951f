/*
 * Reads an audio file's duration with MediaMetadataRetriever and formats a count of seconds as a
 * zero-padded mm:ss string; the two methods don't call each other.
 */
package org.norletra.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

import org.norletra.AppApplication;

public class AudioTimeUtils {
    /**
     * path is parsed as a Uri and opened with the application Context, and the retriever is
     * released in finally even when setDataSource throws. The result is the METADATA_KEY_DURATION
     * string parsed as an int, in milliseconds.
     */
    public static int getAudioDuration(String path){
        String durition;
        Uri uri = Uri.parse(path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(AppApplication.getAppContext(), uri);
            durition = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Integer.parseInt(durition);
    }

    /**
     * Takes whole seconds and pads minutes and seconds to two digits each: 7 gives "00:07", 45
     * gives "00:45", and 125 gives m=2, s=5 and "02:05". Minutes aren't capped at 59, so 3725
     * gives "62:05".
     */
    public static String formatDuration(int duration){
        String time;
        if(duration>= 10) {
            if(duration <= 59){
                time = "00:"+duration;
            }else {
                int m = duration/60;
                int s = duration%60;
                if(m >= 10){
                    if(s >= 10){
                        time = m+":"+s;
                    }else {
                        time = m+":0"+s;
                    }
                }else {
                    if(s >= 10){
                        time = "0"+m+":"+s;
                    }else {
                        time = "0"+m+":0"+s;
                    }
                }
            }
        }else {
            time = "00:0"+duration;
        }
        return time;
    }
}

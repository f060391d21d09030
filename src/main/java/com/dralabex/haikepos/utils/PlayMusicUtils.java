package com.dralabex.haikepos.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays a short sound from res/raw once. */
public class PlayMusicUtils {

    public static void playSound(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}

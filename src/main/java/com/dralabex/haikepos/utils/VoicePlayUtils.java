package com.dralabex.haikepos.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/** The beep and the vibration when a card is read (no beep when the ringer is not normal). */
public class VoicePlayUtils {

    private static final long VIBRATE_DURATION = 200L;
    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;
    private boolean ringerNormal;
    private ToneGenerator toneGenerator;

    public VoicePlayUtils(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Reads the ringer mode again and gets the beep ready. */
    public synchronized void updatePrefs() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        ringerNormal = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && ringerNormal && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
